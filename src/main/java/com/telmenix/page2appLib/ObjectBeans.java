package com.telmenix.page2appLib;

/**
 * Holders for the data the app moves around: posts, pages, the signed-in user, the page's
 * Facebook details and the ad ids. The holders are inner classes, made as obj.new PostObject(),
 * and are read and written through their public fields.
 */
public class ObjectBeans {

	public class PostObject {
		public String mId;
		public String mType;
		public String mMessage;
		public String mPhoto;
		public String mLink;
		public String mAction;
		public String mObjectID;
		public String mResourcePath;
		/** Flags: 0x100 viewed, 0x1 liked, 0x1000 favourite. */
		public int mSubType;
		/** Unix seconds. */
		public double mCreatedTime;
	}

	public class PageListObject {
		public String mId;
		public String mName;
		public String mDispName;
		public String mImageLink;
		public String mPageLink;
		public String mPageAbout;
		public String mPageNextUrl;
		public String mPagePrevUrl;
	}

	public class UserInfo {
		public String mPhoto;
		public String mFirstName;
		public String mLastName;
		public String mLink;
		public String mUserName;
		public String mFaceBookId;
	}

	public class PageInfo {
		public String mPhoto;
		public String mName;
		public String mAbout;
		public String mLikesCount;
		public String mTalkingAboutCount;
		public String mLink;
		public String mFaceBookId;
	}

	public class AdInfo {
		public String mAdId;
		public String mPublisherId;
	}
}
