/*
 * Wraps one Android SharedPreferences file in typed getters and setters for the app's stored
 * settings: login and checkbox flags, saved user and password, a Bluetooth address, meter and
 * network parameters, report timing, device keys, date and time parts, and band and channel
 * values. The constructor opens the named file and keeps a single Editor. Every setter puts one
 * key through that Editor and calls commit straight away, so the value is written before the
 * setter returns. Every getter reads the file directly and supplies its own default when the key
 * has never been stored, so callers get those defaults until a setter runs.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能就是封装一下存取键值对的方法
 *
 */
public class SharePreferenceUtil
{
    /**
     * Read side; because setters commit at once, a getter called after a setter sees the new
     * value.
     */
    private SharedPreferences spuShp;
    /**
     * Single Editor shared by all setters instead of one per write; each put is followed by its
     * own commit, so no change is left pending between calls.
     */
    private SharedPreferences.Editor spuSpe;

    /**
     * 构造方法做一些初始化的工作
     *
     * @param context
     * @param name
     */
    public SharePreferenceUtil(Context context, String name)
    {
        // MODE_PRIVATE keeps the file to this app; instances built with the same name work on the
        // same stored data.
        spuShp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        spuSpe = spuShp.edit();
    }

    public void setLicenseCount(int licenseCount)
    {
        spuSpe.putInt("LicenseCount", licenseCount);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here, so the setter returns nothing either way.
        spuSpe.commit();
    }

    public int getLicenseCount()
    {
        // Falls back to 1, not 0, when no count has been stored.
        return spuShp.getInt("LicenseCount", 1);
    }

    public void setLoginStatus(int status)
    {
        spuSpe.putInt("LoginStatus", status);
        spuSpe.commit();
    }

    public int getLoginStatus()
    {
        return spuShp.getInt("LoginStatus", 0);
    }

    public void setCheckAutologin(boolean isAutologin)
    {
        spuSpe.putBoolean("CheckAutologin", isAutologin);
        spuSpe.commit();
    }

    public boolean getCheckAutologin()
    {
        // Both checkbox flags default to true, so on a fresh install they read as set.
        return spuShp.getBoolean("CheckAutologin", true);
    }

    public void setCheckSavePwd(boolean isSavePwd)
    {
        spuSpe.putBoolean("CheckSavePwd", isSavePwd);
        spuSpe.commit();
    }

    public boolean getCheckSavePwd()
    {
        return spuShp.getBoolean("CheckSavePwd", true);
    }

    public void setBluetoothAddress(String address)
    {
        spuSpe.putString("BluetoothAddress", address);
        spuSpe.commit();
    }

    public String getBluetoothAddress()
    {
        // Gives an empty string, not null, when no address was stored.
        return spuShp.getString("BluetoothAddress", "");
    }

    public void setIsFirst(boolean isFirst)
    {
        spuSpe.putBoolean("isFirst", isFirst);
        spuSpe.commit();
    }

    public boolean getIsFirst()
    {
        return spuShp.getBoolean("isFirst", true);
    }

    public void setUser(String user)
    {
        spuSpe.putString("user", user);
        spuSpe.commit();
    }

    public String getUser()
    {
        // User and password both fall back to the same one-character text when unset, so an empty
        // result never comes from the default.
        return spuShp.getString("user", "1");
    }

    public void setPassword(String psw)
    {
        spuSpe.putString("password", psw);
        spuSpe.commit();
    }

    public String getPassword()
    {
        return spuShp.getString("password", "1");
    }

    public void setIsLogin(boolean isLogin)
    {
        spuSpe.putBoolean("isLogin", isLogin);
        spuSpe.commit();
    }

    public boolean getIsLogin()
    {
        // Kept under its own key, apart from the int LoginStatus; this class does not keep the two
        // in step.
        return spuShp.getBoolean("isLogin", false);
    }

    public void setAddress(String address)
    {
        spuSpe.putString("address", address);
        spuSpe.commit();
    }

    public String getAddress()
    {
        // Default is a run of 'f' characters rather than an empty string.
        return spuShp.getString("address", "ffffffffffffff");
    }

    public void setBtnFlag(int flag)
    {
        spuSpe.putInt("btnFlag", flag);
        spuSpe.commit();
    }

    public int getBtnFlag()
    {
        return spuShp.getInt("btnFlag", 0);
    }

    public void setIp(String ip)
    {
        spuSpe.putString("ip", ip);
        spuSpe.commit();
    }

    public String getIp()
    {
        return spuShp.getString("ip", "0.0.0.0");
    }

    public void setIp2(String ip)
    {
        spuSpe.putString("ip2", ip);
        spuSpe.commit();
    }

    public String getIp2()
    {
        return spuShp.getString("ip2", "0.0.0.0");
    }

    public void setPort(String port)
    {
        spuSpe.putString("port", port);
        spuSpe.commit();
    }

    public String getPort()
    {
        // Ports are stored as text, not int, so parsing and range checks fall to callers; unset
        // ports read as "0".
        return spuShp.getString("port", "0");
    }

    public void setPort2(String port)
    {
        spuSpe.putString("port2", port);
        spuSpe.commit();
    }

    public String getPort2()
    {
        return spuShp.getString("port2", "0");
    }

    public void setFlux(String flux)
    {
        spuSpe.putString("flux", flux);
        spuSpe.commit();
    }

    public String getFlux()
    {
        // flux, negflux and money are kept as text and default to "ff", not to a number.
        return spuShp.getString("flux", "ff");
    }

    public void setNegFlux(String negflux)
    {
        spuSpe.putString("negflux", negflux);
        spuSpe.commit();
    }

    public String getNegFlux()
    {
        return spuShp.getString("negflux", "ff");
    }

    public void setMoney(String money)
    {
        spuSpe.putString("money", money);
        spuSpe.commit();
    }

    public String getMoney()
    {
        return spuShp.getString("money", "ff");
    }

    public void setPeriod(String time)
    {
        spuSpe.putString("period", time);
        spuSpe.commit();
    }

    public String getPeriod()
    {
        // Period and the report hour and minute are stored as decimal text, each with its own
        // default; nothing here checks their ranges.
        return spuShp.getString("period", "1440");
    }

    public void setUpHour(String hour)
    {
        spuSpe.putString("upHour", hour);
        spuSpe.commit();
    }

    public String getUpHour()
    {
        return spuShp.getString("upHour", "3");
    }

    public void setUpMinute(String minute)
    {
        spuSpe.putString("upMinute", minute);
        spuSpe.commit();
    }

    public String getUpMinute()
    {
        return spuShp.getString("upMinute", "10");
    }

    public void setFactoryNum(String fn)
    {
        spuSpe.putString("factoryNum", fn);
        spuSpe.commit();
    }

    public String getFactoryNum()
    {
        return spuShp.getString("factoryNum", "06");
    }

    public void setAddressForm(boolean isForm)
    {
        // Stored under the key "is188b", which does not match the method name; renaming the key
        // would make earlier saved values read as the default true.
        spuSpe.putBoolean("is188b", isForm);
        spuSpe.commit();
    }

    public boolean getAddressForm()
    {
        return spuShp.getBoolean("is188b", true);
    }

    public void setFluxType(int type)
    {
        spuSpe.putInt("fluxType", type);
        spuSpe.commit();
    }

    public int getFluxType()
    {
        return spuShp.getInt("fluxType", 0);
    }

    public void setWay(int way)
    {
        spuSpe.putInt("way", way);
        spuSpe.commit();
    }

    public int getWay()
    {
        // Defaults to 1, while fluxType defaults to 0.
        return spuShp.getInt("way", 1);
    }

    public void setDeveui(String deveui)
    {
        spuSpe.putString("deveui", deveui);
        spuSpe.commit();
    }

    public String getDeveui()
    {
        return spuShp.getString("deveui", "0000000000000000");
    }

    public void setAppeui(String appeui)
    {
        spuSpe.putString("appeui", appeui);
        spuSpe.commit();
    }

    public String getAppeui()
    {
        return spuShp.getString("appeui", "0000000000000000");
    }

    public void setDevaddr(String devaddr)
    {
        spuSpe.putString("devaddr", devaddr);
        spuSpe.commit();
    }

    public String getDevaddr()
    {
        return spuShp.getString("devaddr", "00000000");
    }

    public void setBtnShortLong(int shortLong)
    {
        spuSpe.putInt("btnShortLong", shortLong);
        spuSpe.commit();
    }

    public int getBtnShortLong()
    {
        // Defaults to 5 when unset.
        return spuShp.getInt("btnShortLong", 5);
    }

    public void setYear(String year)
    {
        spuSpe.putString("year", year);
        spuSpe.commit();
    }

    public String getYear()
    {
        // Year, month, day, hour, minute and second are six independent keys with fixed two-digit
        // text defaults, so setting only some of them leaves the rest at their previous or default
        // values.
        return spuShp.getString("year", "20");
    }

    public void setMonth(String month)
    {
        spuSpe.putString("month", month);
        spuSpe.commit();
    }

    public String getMonth()
    {
        return spuShp.getString("month", "03");
    }

    public void setDay(String day)
    {
        spuSpe.putString("day", day);
        spuSpe.commit();
    }

    public String getDay()
    {
        return spuShp.getString("day", "20");
    }

    public void setHour(String hour)
    {
        spuSpe.putString("hour", hour);
        spuSpe.commit();
    }

    public String getHour()
    {
        return spuShp.getString("hour", "10");
    }

    public void setMinute(String minute)
    {
        spuSpe.putString("minute", minute);
        spuSpe.commit();
    }

    public String getMinute()
    {
        return spuShp.getString("minute", "27");
    }

    public void setSecond(String second)
    {
        spuSpe.putString("second", second);
        spuSpe.commit();
    }

    public String getSecond()
    {
        return spuShp.getString("second", "32");
    }

    public void setUnit(String unit)
    {
        spuSpe.putString("unit", unit);
        spuSpe.commit();
    }

    public String getUnit()
    {
        return spuShp.getString("unit", "10");
    }


    public void setFreqBand(String band)
    {
        spuSpe.putString("freqband", band);
        spuSpe.commit();
    }

    public String getFreqBand()
    {
        // Band and channel bounds are separate text keys; start defaults to "0" and end to "1",
        // and nothing here relates start to end.
        return spuShp.getString("freqband", "0");
    }

    public void setChannelStart(String channelStart)
    {
        spuSpe.putString("channelstart", channelStart);
        spuSpe.commit();
    }

    public String getChannelStart()
    {
        return spuShp.getString("channelstart", "0");
    }

    public void setChannelEnd(String channelEnd)
    {
        spuSpe.putString("channelend", channelEnd);
        spuSpe.commit();
    }

    public String getChannelEnd()
    {
        return spuShp.getString("channelend", "1");
    }


}
