package com.king.weather.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * A saved city, stored by greenDAO in table LOCATION_BEAN. location is 1 for the city found by
 * positioning; postion is its page in the main pager.
 */
@Entity
public class LocationBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    public Long id;
    public int sid;
    public int location;
    public int postion;
    public boolean isSelect;
    public double latitude;
    public double longitude;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public String streetNum;
    public String address;
    public String cityCode;
    public String adCode;
    public String aoiName;
    public float accuracy;
    public int locationType;
    public String date;
}
