/*
 * Plain text payload of a chat message, with highlight strings and a url.
 */
package com.galleza.soulmatch.model

import com.quavatro.ingkee.base.utils.ProguardKeep

class IMTextContent(val content: String = "",
                    var highlight: List<String> = listOf(),
                    var url: String = ""
) : ProguardKeep
