/*
 * Holds the fixed English texts the app shows: separators and weekday names for assembling a
 * date-time line, NFC status and error messages, and paired ready and succeeded messages for each
 * read or write of meter parameters. They are plain public static final strings with no logic.
 * Most messages start with a newline, so when they are appended to a running log text each one
 * begins on its own line. A few have no newline and so attach to the end of the line before them.
 */
package com.utils;

/*
 * 显示控制使用的常量值
 */
public class ShowUtils {

    //拼串使用时间
    public static final String Show_year="-";
    /**
     * Joining year, month and day with these gives text of the form Y-M-D, followed by a space
     * before the weekday.
     */
    public static final String Show_month="-";
    public static final String Show_day=" ";
    /**
     * Weekday names are numbered 1 for Monday through 7 for Sunday.
     */
    public static final String Show_week1="Monday";
    public static final String Show_week2="Tuesday";
    public static final String Show_week3="Wednesday";
    public static final String Show_week4="Thursday";
    public static final String Show_week5="Friday";
    public static final String Show_week6="Saturday";
    public static final String Show_week7="Sunday";
    /**
     * Space placed after the weekday name, closing the date-time text.
     */
    public static final String Show_week=" ";

    //基本信息
    public static final String Show_findnfc="\nFind NFC :  "; //电子标签UID
    /**
     * These two notices have no leading newline, unlike the log lines, so they read as standalone
     * messages.
     */
    public static final String Show_nonfc= "Device does not support NFC！";
    public static final String Show_toopennfc= "Please enable NFC function in system settings first！";
    public static final String Show_nocontent="\nContent is empty!";
    /**
     * Ends with a colon and no space, so the error detail follows it directly.
     */
    public static final String Show_error="error:";
    public static final String Show_nfcerror="Read NFC exception";

    //阀门控制
    public static final String Show_openvalveok="\nValve opening command sent successfully!";
    public static final String Show_closevalveok="\nValve closing command sent successfully!";
    public static final String Show_readyclosevalve="\nReady to close the valve...";
    public static final String Show_readyopenvalve="\nReady to open the valve...";
    public static final String Show_readyrdpara="\nReady to read parameter...";

    /**
     * Read messages come in pairs of a succeeded text and a matching ready text; the ready texts
     * below follow mostly the same order, with an extra one for the address.
     */
    public static final String Show_rdiccidok="\nReading ICCID number succeeded!";
    public static final String Show_rdimeiok="\nReading IMEI number succeeded!";
    public static final String Show_rdimsiok="\nReading IMSI number succeeded!";
    public static final String Show_rdfluxok="\nReading flux succeeded!";
    public static final String Show_rdrefluxok="\nRead reverse flow succeeded!";
    public static final String Show_rdrssiok="\nSuccessful read RSSI!";
    public static final String Show_rdversionok="\nReading program version succeeded!";
    public static final String Show_rduptimeok="\nReading report time succeeded!";
    public static final String Show_rdupcycleok="\nReading period successful!";
    public static final String Show_rdunitok="\nRead pulse equivalent successfully!";
    public static final String Show_rdModeok="\nRead close valve mode successful!";
    public static final String Show_rdPriceok="\nRead ladder price successfully!";
    public static final String Show_rdMoneyok2="\nRead historical amount successfully!";
    public static final String Show_readyrdiccid="\nReady to read ICCID...";
    public static final String Show_readyrdimei="\nReady to read IMEI...";
    public static final String Show_readyrdimsi="\nReady to read IMSI...";
    public static final String Show_readyrdflux="\nReady to read flux...";
    public static final String Show_readyrdreflux="\nReady to read reverse flow...";
    public static final String Show_readyrdrssi="\nReady to read RSSI...";
    public static final String Show_readyrdversion="\nReady to read version...";
    public static final String Show_readyrduptime="\nPrepare to read report time...";
    public static final String Show_readyrdupcycle="\nPrepare to read report period...";
    public static final String Show_readyrdunit="\nReady to read pulse equivalent...";
    public static final String Show_readyaddress="\nReady to read address...";
    public static final String Show_readyRdMode="\nReady to read close valve mode...";
    public static final String Show_readyRdPrice="\nReady to read ladder price...";
    public static final String Show_readyRdMoney2="\nReady to read historical amount...";

    /**
     * IP and IP2 each have a success and a failure text, so a caller picks one by the outcome of
     * the read.
     */
    public static final String Show_getipfail="\nFailed to read IP! ";
    public static final String Show_getipok="\nRead IP success! ";
    public static final String Show_getipfail2="\nFailed to read IP2! ";
    public static final String Show_getipok2="\nRead IP2 success! ";
    /**
     * The status tags have no newline, so they attach to the end of the line just written, such as
     * an IP line.
     */
    public static final String Show_noactivatedip="(not active)";
    public static final String Show_activatedip="(activated)";
    public static final String Show_ipcheckerror="(IP check error)";
    public static final String Show_ipcheckerror2="(IP2 check error)";

    /**
     * DEVEUI, APPEUI and DEVADDR each get a prepare and a success text for reading, then again for
     * writing below.
     */
    public static final String Show_readyrddeveui= "\nPrepare to read DEVEUI...";
    public static final String Show_rddeveuiok= "\nRead DEVEUI successfully!";

    public static final String Show_readyrdappeui= "\nPrepare to read APPEUI...";
    public static final String Show_rdappeuiok= "\nSuccessfully read APPEUI!";

    public static final String Show_readyrddevaddr= "\nPrepare to read DEVADDR...";
    public static final String Show_rddevaddrok= "\nSuccessfully read DEVADDR!";

    public static final String Show_readywtdeveui= "\nPrepare to write DEVEUI...";
    public static final String Show_wtdeveuiok= "\nWrite DEVEUI successfully!";

    public static final String Show_readywtappeui= "\nPrepare to write APPEUI...";
    public static final String Show_wtappeuiok= "\nWrite APPEUI successfully!";

    public static final String Show_readywtdevaddr= "\nPrepare to write DEVADDR...";
    public static final String Show_wtdevaddrok= "\nWrite DEVADDR successfully!";


    // 拼串使用
    public static final String Show_setipfail="\nWriting IP failed!";
    /**
     * Write results for IP and IP2 mirror the read texts above, with success and failure for each.
     */
    public static final String Show_setipok="\nWrite IP successfully!";
    public static final String Show_setipfail2="\nWriting IP2 failed!";
    public static final String Show_setipok2="\nWrite IP2 successfully!";

    //终端管理
    public static final String Show_readycalibration="\nReady to ncalibration time...";
    public static final String Show_wttimeok="\nCorrection time successful!";
    public static final String Show_readyupload="\nReady to upload data...";
    /**
     * The upload, silent, ABP and OTAA texts report that a command was sent, not that the device
     * confirmed it.
     */
    public static final String Show_uploadok="\nUpload data command sent successfully!";
    public static final String Show_readysilent="\nTurn on silent mode...";
    public static final String Show_silentok="\nEnable silent mode command sending succeeded!";
    public static final String Show_readyabp="\nReady to turn on ABP mode...";
    public static final String Show_abpok="\nThe command of switching ABP mode is sent successfully!";
    public static final String Show_readyotaa="\nReady to turn on OTAA mode...";
    public static final String Show_otaaok="\nOTAA mode switch command sent successfully!";

    /**
     * Pulse equivalent, flux, period and report time follow the same ready-then-success pairing
     * for writes.
     */
    public static final String Show_readywtunit="\nReady to write pulse equivalent...";
    public static final String Show_wtunitok="\nWrite pulse equivalent successfully!";
    public static final String Show_readywtflux="\nReady to write flux...";
    public static final String Show_wtfluxok="\nWrite flux succeeded!";
    public static final String Show_readywttime="\nReady to write time...";
    public static final String Show_readywtupcycle="\nPrepare to write report period...";
    public static final String Show_wtupcycleok="\nWrite period successful!";
    public static final String Show_readywtuptime="\nPrepare to write report time...";
    public static final String Show_wtuptimeok="\nReport time written successfully!";

    public static final String Show_readywtadd="\nReady to write address...";
    public static final String Show_addok="\nReading address successfully!";
    public static final String Show_wtaddok="\nWrite address successfully!";
    /**
     * The two check-error suffixes start with three spaces and no newline, so they trail the
     * address on the same line.
     */
    public static final String Show_addcheckerror="   (address check error!)";
    public static final String Show_addsaveerror="   (storage check error!)";

    /**
     * The short data frame interval count and the band and channel settings each have four texts:
     * ready and success for read and for write.
     */
    public static final String Show_rdShortlongok= "\nRead number of short data frame intervals successfully!";
    public static final String Show_readyrdShortlong= "\nReady to read number of short data frame intervals...";
    public static final String Show_wtShortlongok= "\nWrite number of short data frame intervals successfully!";
    public static final String Show_readywtShortlong= "\nReady to write number of short data frame intervals...";

    public static final String Show_wtFreqok= "\nWrite frequency band and channel successfully!";
    public static final String Show_readywtFreq= "\nReady to write frequency band and channel...";
    public static final String Show_rdFreqok= "\nRead frequency band and channel successfully!";
    public static final String Show_readyrdFreq= "\nReady to read band and channel...";
}
