/*
 * Each invoke builds a new serialized PublishSubject; it has no replay, so subscribers see only
 * strings emitted after they subscribe.
 */
package com.quavatro.ingkee.common.widget.webkit

import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

object SoulmatchJavaScriptSubject : () -> SerializedSubject<String, String> {
    override fun invoke(): SerializedSubject<String, String> = PublishSubject.create<String>().toSerialized()
}
