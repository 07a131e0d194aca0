package com.galleza.soulmatch.timeline;

/**
 * Posted on the event bus when the timeline should load again: a post was published, or a match
 * was made.
 */
public class TimelineRefreshEvent {
}
