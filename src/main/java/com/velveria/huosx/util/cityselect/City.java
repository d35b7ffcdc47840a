/*
 * Carries a chosen province, city and district between activities as a Parcelable. Any field may
 * be null until it is set.
 */
package com.velveria.huosx.util.cityselect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的地区：省、市、区县（以 extra "city" 在 CitySelect1Activity 与调用者之间传递）
 */
public class City implements Parcelable {
	private String province;
	private String city;
	private String district;

	public City() {
	}

	/**
	 * Fields are read in the same order writeToParcel writes them. Changing one order without the
	 * other mixes up the fields.
	 */
	protected City(Parcel in) {
		province = in.readString();
		city = in.readString();
		district = in.readString();
	}

	/**
	 * Android finds this CREATOR field by name through reflection to rebuild City objects from a
	 * Parcel.
	 */
	public static final Creator<City> CREATOR = new Creator<City>() {
		@Override
		public City createFromParcel(Parcel in) {
			return new City(in);
		}

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}
	};

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset fields survive the round trip as null.
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(district);
	}
}
