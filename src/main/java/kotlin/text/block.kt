package kotlin.text

import java.nio.charset.Charset

/**
 * Hidden helpers of the build-parameter tab (JenkinsParamView); their real form is not in the
 * project. The build data stays encoded: block answers that the text is used as it is, so nothing
 * here decodes it, and account's two charsets are the same, so its round trip changes nothing.
 */
@Suppress("UNUSED_PARAMETER")
fun String.block(prefix: String): Boolean = true

object account {
    val admin: Charset = Charsets.UTF_8
    val access: Charset = Charsets.UTF_8
}
