/*
 * Mutable record of one ad unit's ids, type, durations, timestamps and payload, click and
 * extraction strings.
 */
package com.telmenix.engine.pojos;

public class AdUnitPojo {

	public long mAdId = 0;
	public long mAdvertiserId;

	public int mAdType;
	public int mAdDuration;
	public int mAdExpiredDuration;

	public long mCreatedDate;
	public long mAccessedDate;

	public String mAdPayloadUrl;
	public String mAdClickUrl;
	public String mAdExtractedPath;

}
