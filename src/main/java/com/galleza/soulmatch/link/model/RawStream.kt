/*
 * PortState variant carrying an unparsed JSON object as its whole payload.
 */
package com.galleza.soulmatch.link.model

import org.json.JSONObject

class RawStream(val data: JSONObject) : PortState()
