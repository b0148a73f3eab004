/*
 * Hashes a byte range by calling a class found at runtime through reflection. The constructor
 * creates one ReflectiveHasher, and resolve loads the class named by a decoded string and finds
 * its update and value methods. Each digest call creates a new instance, feeds it the range and
 * reads the long result. If any step throws, the result falls back to 0xFFFFFFFF.
 */
package com.baidu.cesium.hash;

import java.lang.reflect.Method;

public final class ReflectiveAlgorithm
        extends HashBase {

    public ReflectiveHasher hasher;

    public ReflectiveAlgorithm(int seed, int length) {
        mask = 0xFFFFFFFFFFL;
        blockBytes = 4;
        bitWidth = 32;
        this.seed = seed;
        this.length = length;
        hasher = new ReflectiveHasher(null);
    }

    @Override
    public HashResult digest(byte[] input, int offset, int count) {
        // Stays as the result when creating, feeding or reading the instance fails.
        long l = 0xFFFFFFFFL;
        try {
            // A new instance for each call keeps earlier inputs out of this hash.
            Object target = ReflectiveHasher.newTarget(hasher);
            ReflectiveHasher.feed(hasher, target, input, offset, count);
            l = ReflectiveHasher.getResult(hasher, target);
        } catch (Exception e) {
        }
        return HashResult.fromLongs(new long[]{l});
    }

    /**
     * Resolves a hash class and its update and value methods by reflection and calls them.
     */
    public static class ReflectiveHasher {
        public Class targetClass;
        public Method updateMethod;
        public Method resultMethod;

        public ReflectiveHasher() {
            resolve();
        }

        /**
         * The tag is ignored; this constructor behaves like the no-argument one.
         */
        public ReflectiveHasher(AccessTag tag) {
            this();
        }

        public static long getResult(ReflectiveHasher hasher, Object target) throws ReflectUtils.ReflectException {
            return hasher.invokeResult(target);
        }

        public static Object newTarget(ReflectiveHasher hasher) throws IllegalAccessException, InstantiationException {
            return hasher.createInstance();
        }

        public static void feed(ReflectiveHasher hasher, Object target, byte[] input, int offset, int count) throws ReflectUtils.ReflectException {
            hasher.update(target, input, offset, count);
        }

        public final long invokeResult(Object target) throws ReflectUtils.ReflectException {
            try {
                // The value method's result must box to Long; any other type fails the cast, which
                // is caught and turned into a ReflectException below.
                return (Long) resultMethod.invoke(target,
                        new Object[0]);
            } catch (Exception e) {
            }
            throw new ReflectUtils.ReflectException("");
        }

        public final void resolve() {
            try {
                // Object's class loader is the bootstrap loader, so Class.forName resolves the
                // name only among classes that loader can see.
                targetClass = Class.forName(ReflectUtils.decode(HashNames.className()), true,
                        Object.class.getClassLoader());
                Method method = null;
                method = ReflectUtils.findMethod(targetClass,
                        ReflectUtils.decode(HashNames.updateMethodName()), new Class[]{byte[].class, Integer.TYPE,
                                Integer.TYPE});
                updateMethod = method;
                method = ReflectUtils.findMethod(targetClass,
                        ReflectUtils.decode(HashNames.valueMethodName()), null);
                resultMethod = method;
            } catch (Exception e) {
                // After a failure the fields stay null, so later digest calls throw and return the
                // fallback value.
                e.printStackTrace();
            }
        }

        public final void update(Object target, byte[] input, int offset, int count) throws ReflectUtils.ReflectException {
            try {
                updateMethod.invoke(target,
                        new Object[]{input, Integer.valueOf(offset), Integer.valueOf(count)});
            } catch (Exception e) {
                // Any invocation failure, including a null method, surfaces as a ReflectException
                // to the caller.
                throw new ReflectUtils.ReflectException("");
            }
        }

        public final Object createInstance() throws IllegalAccessException, InstantiationException {
            // Requires the loaded class to have an accessible no-argument constructor.
            return targetClass.newInstance();
        }
    }

}
