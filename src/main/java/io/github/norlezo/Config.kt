package io.github.norlezo

import com.typesafe.config.Config
import com.typesafe.config.ConfigFactory

/**
 * The application's config, loaded from application.conf on the classpath.
 */
val config: Config = ConfigFactory.load()

/**
 * Prints the value it is called on and returns it, so it can sit in a call chain.
 */
fun <T> T.printConfig(): T = also { println(it) }

/**
 * Runs [block] until one run completes; a run that throws is printed and, after a second,
 * followed by another.
 */
fun <T> runUntilSuccess(block: () -> T): T {
    while (true) {
        try {
            return block()
        } catch (e: Exception) {
            println("Failed, retrying in a second: $e")
            Thread.sleep(1000)
        }
    }
}
