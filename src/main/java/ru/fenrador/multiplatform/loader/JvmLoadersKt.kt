package ru.fenrador.multiplatform.loader

/**
 * One shared instance, so its cache is process-wide.
 */
private val resourceLoader: AbstractResourceLoader = JvmLoaders()

fun getResourceLoader(): AbstractResourceLoader {
    return resourceLoader
}
