/*
 * Each override forwards its arguments unchanged to delegate and returns whatever it returns,
 * including thrown IOExceptions. No socket or cipher setting is changed here.
 */
package item;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Hands every SSL socket creation to the wrapped factory.
 */
public class DelegatingSSLSocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;

    /**
     * delegate is not null-checked; with null, the first call to any method throws
     * NullPointerException.
     */
    public DelegatingSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The suite arrays come straight from the delegate; this class neither filters nor
        // reorders them.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return delegate.createSocket();
    }

    /**
     * Layers a TLS socket over an already connected socket; autoClose is passed through, so
     * whether closing it also closes the underlying socket is left to the delegate.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
