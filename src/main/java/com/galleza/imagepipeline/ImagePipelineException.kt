/*
 * Plain Exception subclass whose only content is the supplied message.
 */
package com.galleza.imagepipeline

class ImagePipelineException(msg: String) : Exception(msg)
