/*
 * Immutable description of an update, Parcelable so it can travel as an Intent extra.
 * writeToParcel and CREATOR form the wire format and must agree. The order is three strings, an
 * int, a long, then four strings. A field added to one must be added at the same position in the
 * other.
 */
package com.zaltatro.game.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The new version that ForceUpdateActivity (extra "checkUpdateInfo") asks the player to install.
 */
public class ForceUpdateInfo implements Parcelable {
	private String appName;
	private String packageName;
	private String versionName;
	private int versionCode;
	private long fileSize;
	private String downloadUrl;
	private String bannerUrl;
	private String linkUrl;
	private String updateContent;

	public ForceUpdateInfo(String appName, String packageName, String versionName,
			int versionCode, long fileSize, String downloadUrl, String bannerUrl,
			String linkUrl, String updateContent) {
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.fileSize = fileSize;
		this.downloadUrl = downloadUrl;
		this.bannerUrl = bannerUrl;
		this.linkUrl = linkUrl;
		this.updateContent = updateContent;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	@Override
	public int describeContents() {
		// 0, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the format that createFromParcel reads back.
		dest.writeString(appName);
		dest.writeString(packageName);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeLong(fileSize);
		dest.writeString(downloadUrl);
		dest.writeString(bannerUrl);
		dest.writeString(linkUrl);
		dest.writeString(updateContent);
	}

	/**
	 * Android finds the creator through this public static final field named CREATOR.
	 */
	public static final Parcelable.Creator<ForceUpdateInfo> CREATOR = new Parcelable.Creator<ForceUpdateInfo>() {

		@Override
		public ForceUpdateInfo createFromParcel(Parcel in) {
			// arguments are evaluated left to right, the order writeToParcel wrote them
			return new ForceUpdateInfo(in.readString(), in.readString(), in.readString(),
					in.readInt(), in.readLong(), in.readString(), in.readString(),
					in.readString(), in.readString());
		}

		@Override
		public ForceUpdateInfo[] newArray(int size) {
			// The array's elements all start as null.
			return new ForceUpdateInfo[size];
		}
	};

}
