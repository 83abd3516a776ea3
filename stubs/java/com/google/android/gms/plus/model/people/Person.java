// Stand-in for a Google+ person: each part is present when it is not null.
package com.google.android.gms.plus.model.people;

public class Person {
	public static class Name {
		private final String mFormatted;
		private final String mGivenName;
		private final String mFamilyName;

		public Name(String iFormatted, String iGivenName, String iFamilyName) {
			mFormatted = iFormatted;
			mGivenName = iGivenName;
			mFamilyName = iFamilyName;
		}

		public boolean hasFormatted() {
			return mFormatted != null;
		}

		public String getFormatted() {
			return mFormatted;
		}

		public boolean hasGivenName() {
			return mGivenName != null;
		}

		public String getGivenName() {
			return mGivenName;
		}

		public boolean hasFamilyName() {
			return mFamilyName != null;
		}

		public String getFamilyName() {
			return mFamilyName;
		}
	}

	public static class Image {
		private final String mUrl;

		Image(String iUrl) {
			mUrl = iUrl;
		}

		public String getUrl() {
			return mUrl;
		}
	}

	private final String mId;
	private final String mDisplayName;
	private final String mNickname;
	private final Name mName;
	private final String mLanguage;
	private final Image mImage;

	public Person(String iId, String iDisplayName, String iNickname, Name iName, String iLanguage, String iImageUrl) {
		mId = iId;
		mDisplayName = iDisplayName;
		mNickname = iNickname;
		mName = iName;
		mLanguage = iLanguage;
		// An Image is always made, even for a null URL, so getImage never gives null here; the
		// real Person reports a missing image through hasImage.
		mImage = new Image(iImageUrl);
	}

	public String getId() {
		return mId;
	}

	public boolean hasDisplayName() {
		return mDisplayName != null;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public boolean hasNickname() {
		return mNickname != null;
	}

	public String getNickname() {
		return mNickname;
	}

	public boolean hasName() {
		return mName != null;
	}

	public Name getName() {
		return mName;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public Image getImage() {
		return mImage;
	}
}
