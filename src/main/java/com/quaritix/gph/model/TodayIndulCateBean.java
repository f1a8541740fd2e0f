package com.quaritix.gph.model;

/**
 * The category tabs of the new-goods and today's-picks screens (declared there, not yet filled).
 */
public class TodayIndulCateBean {
}
