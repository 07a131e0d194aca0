/*
 * Adapts an EventContent to performDestroyView: the window check is applied to the content's body
 * text, and buildEvent() copies all seven text fields into a new a_2 event.
 */
package com.galleza.soulmatch;

public class performCreateView implements performDestroyView {

    private EventContent content;

    public performCreateView(EventContent content) {
        this.content = content;
    }

    @Override
    public boolean isWithinWindow(long lowerOffset, long upperOffset) {
        return setArguments.isWithinRange(this.content.getBody(), lowerOffset, upperOffset);
    }

    @Override
    public com.huawei.hianalytics.f.b.a_2 buildEvent() {
        com.huawei.hianalytics.f.b.a_2 event = new com.huawei.hianalytics.f.b.a_2();

        // The fields are read at call time, so changes made to the content later show up in the
        // next built event.
        event.kM(this.content.getNote());
        event.XI$K0(this.content.getTitle());
        event.K0(this.content.getBody());
        event.XI(this.content.getHeader());
        event.onServiceConnected(this.content.getCaption());
        event.K0$XI(this.content.getFooter());
        event.handleMessage(this.content.getSummary());

        return event;
    }
}
