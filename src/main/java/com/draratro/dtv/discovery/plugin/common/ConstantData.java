package com.draratro.dtv.discovery.plugin.common;

/**
 * Integer codes shared across plugins; values must match those used by the data sources, so do not
 * renumber them.
 */
public final class ConstantData {

    private ConstantData() {
    }

    /** Broadcast type: Terrestrial. */
    public static final int BROADCAST_TERRESTRIAL = 0;
    /** Broadcast type: Cable. */
    public static final int BROADCAST_CABLE = 1;
    /** Broadcast type: General satellite. */
    public static final int BROADCAST_GENERAL_SATELLITE = 2;
    /** Broadcast type: Preferred satellite. */
    public static final int BROADCAST_PREFERRED_SATELLITE = 3;
    /** Broadcast type: Broadcasting satellite. */
    public static final int BROADCAST_BROADCASTING_SATELLITE = 4;
    /** Broadcast type: Communications satellite. */
    public static final int BROADCAST_COMMUNICATIONS_SATELLITE = 5;
    /** Broadcast type: SKPHA. */
    public static final int BROADCAST_SKPHA = 6;
    /** Broadcast type: CI plus. */
    public static final int BROADCAST_CI_PLUS = 7;

    /** ReservationType: manual recording. */
    public static final int RESERVATIONTYPE_MANUAL_RECORDING = 1;

    /** ReservationType: event recording. */
    public static final int RESERVATIONTYPE_EVENT_RECORDING = 2;

    /** ReservationType: keyword auto record. */
    public static final int RESERVATIONTYPE_KEYWORD_AR = 10;

    /** ReservationType: cloud auto record. */
    public static final int RESERVATIONTYPE_CLOUD_AR = 11;

    /**
     * ReservationType: for Reminder.
     */
    public static final int RESERVATIONTYPE_REMINDER = 20;

    /** DeviceType: HDD. */
    public static final int DEVICETYPE_HDD = 1;

    /** DeviceType: External Cec Device. */
    public static final int DEVICETYPE_CEC = 2;

    /** DeviceType: External Dlna Device. */
    public static final int DEVICETYPE_DLNA = 3;

    /** Common result: success. */
    public static final int COMMON_SUCCESS = 0;

    /** Common result: fail. */
    public static final int COMMON_FAIL = -1;

    /** RepeatFlag: Sunday. */
    public static final int REPEATFLAG_SUNDAY = 1;
    /** RepeatFlag: Monday. */
    public static final int REPEATFLAG_MONDAY = 2;
    /** RepeatFlag: Tuesday. */
    public static final int REPEATFLAG_TUESDAY = 4;
    /** RepeatFlag: Wednesday. */
    public static final int REPEATFLAG_WEDNESDAY = 8;
    /** RepeatFlag: Thursday. */
    public static final int REPEATFLAG_THURSDAY = 16;
    /** RepeatFlag: Friday. */
    public static final int REPEATFLAG_FRIDAY = 32;
    /** RepeatFlag: Saturday. */
    public static final int REPEATFLAG_SATURDAY = 64;
    /** RepeatFlag: Once. */
    public static final int REPEATFLAG_ONCE = 128;
    /** RepeatFlag: Everyday. */
    public static final int REPEATFLAG_EVERYDAY = 127;
    /** RepeatFlag: Monday to Friday. */
    public static final int REPEATFLAG_MONDAYTOFRIDAY = 62;
    /** RepeatFlag: Monday to Saturday. */
    public static final int REPEATFLAG_MONDAYTOSATURDAY = 126;
    /** RepeatFlag: Tuesday to Saturday. */
    public static final int REPEATFLAG_TUESDAYTOSATURDAY = 124;

    /** Record result. */
    public static final int RECORDRESULT_NORMAL = 0;

    /** Record fail. */
    public static final int RECORDRESULT_NOT_VIDEO_SERVICE = 10;
    /** Record fail. */
    public static final int RECORDRESULT_REMOVED_EVENT = 11;
    /** Record fail. */
    public static final int RECORDRESULT_LOW_SIGNAL_LEVEL = 12;
    /** Record fail. */
    public static final int RECORDRESULT_NOT_PERMIT_DECODING = 13;
    /** Record fail. */
    public static final int RECORDRESULT_ONE_MINUTE = 14;
    /** Record fail. */
    public static final int RECORDRESULT_OPERATOR_RESTRICTED = 15;
    /** Record fail. */
    public static final int RECORDRESULT_NO_DIGITAL = 16;
    /** Record fail. */
    public static final int RECORDRESULT_CAM_ERROR = 17;
    /** Record fail. */
    public static final int RECORDRESULT_CANCELED_BY_SYSTEM = 18;
    /** Record fail. */
    public static final int RECORDRESULT_COPY_PROTECTION = 19;
    /** Record fail. */
    public static final int RECORDRESULT_CONTENT_LIST_FULL = 20;

    /** Record fail. */
    public static final int RECORDRESULT_END_TIME_PASSED = 21;
    /** Record fail. */
    public static final int RECORDRESULT_NOT_AVAILABLE = 22;
    /** Record fail. */
    public static final int RECORDRESULT_HDD_FULL = 23;
    /** Record fail. */
    public static final int RECORDRESULT_NO_HDD = 24;
    /** Record fail. */
    public static final int RECORDRESULT_END_TIME_PASSED_DUE_TO_POWER_CUT = 25;
    /** Record fail. */
    public static final int RECORDRESULT_LNB_OVERLOAD = 26;
    /** Record fail. */
    public static final int RECORDRESULT_SERVICE_NOT_FOUND = 27;
    /** Record fail. */
    public static final int RECORDRESULT_UNEXPECTED_ERROR = 28;

    /** Service not found. */
    public static final int RECORDRESULT_NO_SERVICE = 100;
    /** Conflict recording. */
    public static final int RECORDRESULT_CONFLICTS = 101;
    /** Receive level low (no setting). */
    public static final int RECORDRESULT_LOW_SIGNAL_LEVEL_RECORDING = 102;
    /** 8 hours or more. Maybe, Server error. */
    public static final int RECORDRESULT_OVER_EIGHT_HOURS = 103;
    /** Legally restricted. */
    public static final int RECORDRESULT_LEGALLY_RESTRICTED = 104;
    /** LNB overloaded. */
    public static final int RECORDRESULT_LNB_OVERLOAD_RECORDING = 105;
    /** An unanticipated error occurred. */
    public static final int RECORDRESULT_UNANTICIPATED_ERROR = 106;
    /** An error occurred with CA-module. */
    public static final int RECORDRESULT_CAM_ERROR_RECORDING = 107;
    /** Copyright protection. */
    public static final int RECORDRESULT_COPY_PROTECTION_RECORDING = 108;
    /** This broadcast can not be recorded. */
    public static final int RECORDRESULT_NOT_AVAILABLE_RECORDING = 109;
    /** Recording has been stopped due to power cut. */
    public static final int RECORDRESULT_ABORTED_BY_POWER_CUT = 110;
    /** HDD is full to recording. */
    public static final int RECORDRESULT_HDD_FULL_RECORDING = 111;
    /** No HDD is found. */
    public static final int RECORDRESULT_NO_HDD_RECORDING = 112;

    /**
     * Recording stop.<BR>
     * No Scrambled Broadcast. Before seeing it, please Insert the CA-module correctly.<BR>
     * Receive level low.<BR>
     * 8 hours or more. Server error.<BR>
     * There are a program which unavailable for "AV OUT OUTPUT" function
     * when the program is recorded use only broadcast tuner 3<BR>
     * CA_MODULE.
     */
    public static final int RECORDRESULT_NO_READ_BCAS = 200;
    /**
     * Recording stop.<BR>
     * It has been made manual recording and batch recording.<BR>
     * Because reservation recording comes, the manual recording has been stopped.
     */
    public static final int RECORDRESULT_OTHER_EVENT = 201;
    /** Receive level low. */
    public static final int RECORDRESULT_LOW_SIGNAL_LEVEL_INTERRUPT = 202;
    /** Recording has been stopped due to power cut. */
    public static final int RECORDRESULT_POWER_CUT = 203;
    /**
     * Not-AvLink(Sound only program) is recorded, or an audio only program is
     * recorded from satellite, or cable-audio is recorded, or there
     * are a program which unavailable for "AV OUT OUTPUT" function
     * when the program is recorded use only broadcast tuner 3.
     */
    public static final int RECORDRESULT_NOT_VIDEO_SERVICE_INTERRUPT = 204;
    /** Not-AvLink is recorded. */
    public static final int RECORDRESULT_CAMODULE_PIN = 205;
    /** Copyright protection. */
    public static final int RECORDRESULT_COPY_PROTECTION_INTERRUPT = 206;
    /** This program is channel scanning exclusive service. */
    public static final int RECORDRESULT_SIGNAL_LOSS = 207;
    /** This program is scramble exclusive service. */
    public static final int RECORDRESULT_SCRAMBLE = 208;
    /** 3 minutes or more passed after starting time. */
    public static final int RECORDRESULT_START_TIME_PASSED = 209;
    /** After starting recording, the time data is lost. */
    public static final int RECORDRESULT_NO_CLOCK_INFO = 210;
    /**
     * The reservation start time has passed and recording is not initiated.
     */
    public static final int RECORDRESULT_START_TIME_PASSED_DUE_TO_POWER_CUT = 211;

    /**
     * Matched as an exact operator name string, so case and spelling must not change.
     */
    public static final String OPERATOR_NAME_CLARO = "Claro";

    /** Genre:default */
    public static final int GENRE_RESOURCE_DEFAULT = 1;
    /** Genre:drama1 */
    public static final int GENRE_RESOURCE_DRAMA1 = 11;
    /** Genre:drama2 */
    public static final int GENRE_RESOURCE_DRAMA2 = 12;
    /** Genre:drama3 */
    public static final int GENRE_RESOURCE_DRAMA3 = 13;
    /** Genre:entertainment */
    public static final int GENRE_RESOURCE_ENTERTAINMENT = 21;
    /** Genre:kids1 */
    public static final int GENRE_RESOURCE_KIDS1 = 31;
    /** Genre:kids2 */
    public static final int GENRE_RESOURCE_KIDS2 = 32;
    /** Genre:kids3 */
    public static final int GENRE_RESOURCE_KIDS3 = 33;
    /** Genre:movie */
    public static final int GENRE_RESOURCE_MOVIE = 41;
    /** Genre:music */
    public static final int GENRE_RESOURCE_MUSIC = 51;
    /** Genre:news1 */
    public static final int GENRE_RESOURCE_NEWS1 = 61;
    /** Genre:news2 */
    public static final int GENRE_RESOURCE_NEWS2 = 62;
    /** Genre:news3 */
    public static final int GENRE_RESOURCE_NEWS3 = 63;
    /** Genre:sports */
    public static final int GENRE_RESOURCE_SPORTS = 71;
    /** Genre:topics1 */
    public static final int GENRE_RESOURCE_TOPICS1 = 81;
    /** Genre:topics2 */
    public static final int GENRE_RESOURCE_TOPICS2 = 82;
    /** Genre:topics3 */
    public static final int GENRE_RESOURCE_TOPICS3 = 83;
    /** Genre:manual */
    public static final int GENRE_RESOURCE_MANUAL = 91;
}
