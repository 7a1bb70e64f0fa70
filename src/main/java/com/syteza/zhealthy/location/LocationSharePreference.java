/*
 * Keeps the state of one workout recording in a private SharedPreferences file opened with the
 * multi-process flag. It holds sport and user ids, the locate mode and state, timing, calories,
 * offsets, heart-rate extremes, steps and distance, plus growing text logs of paces, coordinates
 * and per-sample sport data. A single lazily created instance reuses one Editor, and every write
 * commits at once, so each value is stored when the call returns. Each log append reads the whole
 * stored string, adds a '#'-terminated record and writes it all back. cleanCurrentSubsectionData
 * ends one subsection and advances its counter, while cleanTotalData wipes every key.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.syteza.zhealthy.ZHealthyApplication;

import java.util.ArrayList;

public class LocationSharePreference {
    
    /**
     * A cleared or never-written coordinate log reads as this default, and
     * getLocationCoordinatesForAmap compares against it to tell that no points are stored.
     */
    public static final String LOCATION_COORDINATE_DEFAULT = "";
    private static final String LOCATION_SHAREPREF_NAME = "location_sharepref";
    /**
     * Terminates each record in the pace, coordinate and sport-data logs, and separates min from
     * max in getHeartRates.
     */
    public static final String COORDINATE_SEPARATOR = "#";

    private static final String LOCATION_COORDINATE = "location_coordinate";
    private static final String HAS_COORDINATE = "has_coordinate";
    
    private static final String USER_ID = "user_id";
    private static final String LOCATE_MODE = "locate_mode";
    private static final String ACTION_TYPE = "action_type";
    private static final String LOCATE_STATE = "locate_state";
    private static final String SPORT_SUBSECTION = "sport_subsection";
    
    private static final String LOCATION_START_TIME = "location_start_time";
    private static final String LOCATION_DURATION = "location_duration";
    public static final String SPORT_CALORIE = "sport_calorie";
    
    private static final String UP_OFFSET = "up_offset";
    private static final String DOWN_OFFSET = "down_offset";
    private static final String SPORT_ID = "sport_id";
    private static final String MAX_HEART_RATE = "max_heart_rate";
    private static final String MIN_HEART_RATE = "min_heart_rate";
    private static final String STEP_COUNT = "step_count";
    private static final String SPORT_PACE = "sport_pace";
    private static final String LAST_PACE_DURATION = "last_pace_duration";
    private static final String SPORT_TYPE = "sport_type";
    private static final String LOCATION_DISTANCE = "location_distance";
    private static final String SPORT_DATA = "sport_data";
    
    /**
     * The Editor is created once and reused for every write; since each write ends in commit, no
     * put is left pending between calls.
     */
    private static LocationSharePreference instance = null;
    private Context mContext = null;
    private SharedPreferences mSharePref = null;
    private SharedPreferences.Editor mEditor = null;

    private LocationSharePreference(Context context) {
        mContext = ZHealthyApplication.getInstance();
        mSharePref = mContext.getSharedPreferences(LOCATION_SHAREPREF_NAME,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        mEditor = mSharePref.edit();
    }

    /**
     * Creates the instance on the first call; later calls return that same instance whatever
     * context they pass.
     */
    public static LocationSharePreference getInstance(Context context) {
        if (instance == null) {
            instance = new LocationSharePreference(context);
        }
        return instance;
    }

    public void setSportId(long sportId) {
        mEditor.putLong(SPORT_ID, sportId);
        mEditor.commit();
    }

    /**
     * -1 means no sport id has been saved since the last cleanTotalData.
     */
    public long getSportId() {
        return mSharePref.getLong(SPORT_ID, -1L);
    }
    
    public void setSportType(int sportType) {
        mEditor.putInt(SPORT_TYPE, sportType);
        mEditor.commit();
    }

    public int getSportType() {
        return mSharePref.getInt(SPORT_TYPE, 0);
    }
    
    public void setUserId(int userId) {
        mEditor.putInt(USER_ID, userId);
        mEditor.commit();
    }

    public int getUserId() {
        return mSharePref.getInt(USER_ID, -1);
    }
    
    public void setActionType(int actionType) {
        mEditor.putInt(ACTION_TYPE, actionType);
        mEditor.commit();
    }

    public int getActionType() {
        return mSharePref.getInt(ACTION_TYPE, 0);
    }

    public void setLocateMode(int locateMode) {
        mEditor.putInt(LOCATE_MODE, locateMode);
        mEditor.commit();
    }

    /**
     * Raw stored value, reading 0 when nothing was saved, unlike getLocateMode below.
     */
    public int getLocateModeValue() {
        return mSharePref.getInt(LOCATE_MODE, 0);
    }

    /**
     * An unset mode, read as the sentinel -1, falls back to LP_MODE_QCFLP; any other stored
     * integer is mapped by LP_MODE.getLPmode.
     */
    public LocationParameter.LP_MODE getLocateMode() {
        int modeValue = mSharePref.getInt(LOCATE_MODE, -1);
        return (-1 == modeValue) ? LocationParameter.LP_MODE.LP_MODE_QCFLP
                : LocationParameter.LP_MODE.getLPmode(modeValue);
    }

    public int getSportSubsection() {
        return mSharePref.getInt(SPORT_SUBSECTION, 0);
    }

    public void resetSportSubsection() {
        mEditor.putInt(SPORT_SUBSECTION, 0);
        mEditor.commit();
    }

    /**
     * Read-modify-write: reads the count (0 if unset), adds one and commits, so 2 becomes 3.
     * cleanCurrentSubsectionData calls this after each subsection is cleared.
     */
    public void sportSubsectionINC() {
        int subsection = getSportSubsection();
        subsection++;
        mEditor.putInt(SPORT_SUBSECTION, subsection);
        mEditor.commit();
    }

    public void setLocateState(int locateState) {
        mEditor.putInt(LOCATE_STATE, locateState);
        mEditor.commit();
    }

    /**
     * An unset state falls back to IDLE; any other stored integer is mapped by
     * LocationState.getLocationState.
     */
    public LocationConstans.LocationState getLocateState() {
        int stateValue = mSharePref.getInt(LOCATE_STATE, -1);
        return (-1 == stateValue) ? LocationConstans.LocationState.IDLE
                : LocationConstans.LocationState.getLocationState(stateValue);
    }

    public void setLocationStartTime(long startTime) {
        mEditor.putLong(LOCATION_START_TIME, startTime);
        mEditor.commit();
    }

    /**
     * -1 means not started; cleanCurrentSubsectionData writes -1 back explicitly.
     */
    public long getLocationStartTime() {
        return mSharePref.getLong(LOCATION_START_TIME, -1L);
    }

    public void setLocationDuration(long duration) {
        mEditor.putLong(LOCATION_DURATION, duration);
        mEditor.commit();
    }

    public long getLocationDuration() {
        return mSharePref.getLong(LOCATION_DURATION, -1L);
    }

    public void setSportCalorie(String sportCalorie) {
        mEditor.putString(SPORT_CALORIE, sportCalorie);
        mEditor.commit();
    }

    /**
     * Calories are kept as text, and "0" is returned until a value is set.
     */
    public String getSportCalorie() {
        return mSharePref.getString(SPORT_CALORIE, "0");
    }

    public void setUpOffset(float upOffset) {
        mEditor.putFloat(UP_OFFSET, upOffset);
        mEditor.commit();
    }

    public float getUpOffset() {
        return mSharePref.getFloat(UP_OFFSET, 0.0f);
    }

    public void setDownOffset(float downOffset) {
        mEditor.putFloat(DOWN_OFFSET, downOffset);
        mEditor.commit();
    }

    public float getDownOffset() {
        return mSharePref.getFloat(DOWN_OFFSET, 0.0f);
    }

    /**
     * Keeps running extremes rather than the latest reading: a rate above the stored max replaces
     * it, and a rate below the stored min replaces it, with a stored min of 0 treated as no
     * minimum yet. Example: readings 80, 95, 70 leave max 95 and min 70, and the first reading 80
     * sets both because both start at 0.
     */
    public void setHeartRate(long heartRate) {
        long maxHeartRateValue = mSharePref.getLong(MAX_HEART_RATE, 0);
        if (heartRate > maxHeartRateValue) {
            setMaxHeartRate(heartRate);
        }
        
        long minHeartRateValue = mSharePref.getLong(MIN_HEART_RATE, 0);
        if (0 == minHeartRateValue || heartRate < minHeartRateValue) {
            setMinHeartRate(heartRate);
        }
    }

    private void setMaxHeartRate(long heartRate) {
        mEditor.putLong(MAX_HEART_RATE, heartRate);
        mEditor.commit();
    }

    public long getMaxHeartRate() {
        return mSharePref.getLong(MAX_HEART_RATE, 0);
    }

    private void setMinHeartRate(long heartRate) {
        mEditor.putLong(MIN_HEART_RATE, heartRate);
        mEditor.commit();
    }

    public long getMinHeartRate() {
        return mSharePref.getLong(MIN_HEART_RATE, 0);
    }

    /**
     * Returns "min#max", for example "70#95", with both parts 0 when no rate has been recorded.
     */
    public String getHeartRates() {
        StringBuilder builder = new StringBuilder();
        builder.append(mSharePref.getLong(MIN_HEART_RATE, 0));
        builder.append(COORDINATE_SEPARATOR);
        builder.append(mSharePref.getLong(MAX_HEART_RATE, 0));
        return builder.toString();
    }
    
    public void setStepCount(long stepCount) {
        mEditor.putLong(STEP_COUNT, stepCount);
        mEditor.commit();
    }

    public long getStepCount() {
        return mSharePref.getLong(STEP_COUNT, 0);
    }

    /**
     * Appends one pace record followed by '#', so adding "330" and then "310" leaves "330#310#".
     */
    public void addPace(String pace) {
        String oldPace = mSharePref.getString(SPORT_PACE, "");
        StringBuilder builder = new StringBuilder(oldPace);
        builder.append(pace);
        builder.append(COORDINATE_SEPARATOR);

        String newPace = builder.toString();
        
        mEditor.putString(SPORT_PACE, newPace);
        mEditor.commit();
    }

    public String getPace() {
        return mSharePref.getString(SPORT_PACE, "");
    }

    public void setLastPaceDuration(long duration) {
        mEditor.putLong(LAST_PACE_DURATION, duration);
        mEditor.commit();
    }
    
    public long getLastPaceDuration() {
        return mSharePref.getLong(LAST_PACE_DURATION, 0);
    }
    
    public void setLocationDistance(long locationDistance) {
        mEditor.putLong(LOCATION_DISTANCE, locationDistance);
        mEditor.commit();
    }

    public long getLocationDistance() {
        return mSharePref.getLong(LOCATION_DISTANCE, -1L);
    }

    /**
     * Appends one "lat,lng,time#" record per location, in array order, after the existing log,
     * then sets the has-coordinate flag. A location at 30.5, 120.2 with time 1000 adds
     * "30.5,120.2,1000#". A null or empty array returns without touching the store.
     */
    public void addLocationCoordinates(Location[] locations) {
        if (null == locations || locations.length <= 0) {
            return;
        }

        StringBuilder oldLocation = new StringBuilder(getLocationCoordinates());
        for (Location location : locations) {
            oldLocation.append(location.getLatitude());
            oldLocation.append(",");
            oldLocation.append(location.getLongitude());
            oldLocation.append(",");
            oldLocation.append(location.getTime());
            oldLocation.append(COORDINATE_SEPARATOR);
        }
        String coordinates = oldLocation.toString();
        mEditor.putString(LOCATION_COORDINATE, coordinates);
        mEditor.commit();
        setHasLocationCoordinates(true);
    }

    /**
     * Appends one four-field record "lat,lng,duration,kmPoint#", preceded by head when it is not
     * null. A null location writes "N" for both coordinates so the record keeps its shape; for
     * example a null location with duration 60, kmPoint 1 and no head adds "N,N,60,1#".
     */
    public void addLocationCoordinate(Location location, long duration, int kmPoint, String head) {
        String latitudeStr;
        String longitudeStr;
        
        if (location == null) {
            latitudeStr = "N";
            longitudeStr = "N";
        } else {
            latitudeStr = String.valueOf(location.getLatitude());
            longitudeStr = String.valueOf(location.getLongitude());
        }
        
        StringBuilder oldLocation = new StringBuilder(getLocationCoordinates());
        if (null != head) {
            oldLocation.append(head);
        }
        oldLocation.append(latitudeStr);
        oldLocation.append(",");
        oldLocation.append(longitudeStr);
        oldLocation.append(",");
        oldLocation.append(duration);
        oldLocation.append(",");
        oldLocation.append(kmPoint);
        oldLocation.append(COORDINATE_SEPARATOR);
        String newCoordinate = oldLocation.toString();
        
        mEditor.putString(LOCATION_COORDINATE, newCoordinate);
        mEditor.commit();
        setHasLocationCoordinates(true);
    }
    
    /**
     * Appends one seven-field comma-separated record ending in '#', in argument order: duration,
     * pace, up offset, down offset, heart rate, stride frequency, stride.
     */
    public void addSportDatas(String duration,
            String pace,
            String upOffset,
            String downOffset,
            String heartRate,
            String StrideFrequency,
            String Stride) {
        StringBuilder oldSportDatas = new StringBuilder(getSportDatas());
        oldSportDatas.append(duration);
        oldSportDatas.append(",");
        oldSportDatas.append(pace);
        oldSportDatas.append(",");
        oldSportDatas.append(upOffset);
        oldSportDatas.append(",");
        oldSportDatas.append(downOffset);
        oldSportDatas.append(",");
        oldSportDatas.append(heartRate);
        oldSportDatas.append(",");
        oldSportDatas.append(StrideFrequency);
        oldSportDatas.append(",");
        oldSportDatas.append(Stride);
        oldSportDatas.append(COORDINATE_SEPARATOR);
        
        String sportDatas = oldSportDatas.toString();
        mEditor.putString(SPORT_DATA, sportDatas);
        mEditor.commit();
    }
    
    public String getSportDatas() {
        return mSharePref.getString(SPORT_DATA, "");
    }
    
    public String getLocationCoordinates() {
        return mSharePref.getString(LOCATION_COORDINATE, LOCATION_COORDINATE_DEFAULT);
    }

    private void setHasLocationCoordinates(boolean hasCoordinates) {
        mEditor.putBoolean(HAS_COORDINATE, hasCoordinates);
        mEditor.commit();
    }

    public boolean hasLocationCoordinates() {
        return mSharePref.getBoolean(HAS_COORDINATE, false);
    }

    /**
     * Returns null while the log is at its default; otherwise splits it on '#' and keeps only
     * records with exactly two or three comma fields, taking the first two as latitude and
     * longitude. The three-field records from addLocationCoordinates are kept, while the
     * four-field records from addLocationCoordinate are not.
     */
    private ArrayList<LatLng> getLocationCoordinatesForAmap() {
        ArrayList<LatLng> laLngs = null;
        String latLngStr = getLocationCoordinates();
        if (!LOCATION_COORDINATE_DEFAULT.equals(latLngStr)) {
            String[] laLngStrs = latLngStr.split(COORDINATE_SEPARATOR);
            int length = laLngStrs.length;
            // A log made only of separators splits into zero parts, and null is returned then as
            // well.
            if (length <= 0) {
                return laLngs;
            }
            laLngs = new ArrayList<>();
            for (String str : laLngStrs) {
                String[] coordinate = str.split(",");
                if (coordinate.length == 2 || coordinate.length == 3) {
                    laLngs.add(new LatLng(Double.valueOf(coordinate[0]), Double.valueOf(coordinate[1])));
                }
            }
        }
        return laLngs;
    }

    /**
     * Resets the log to its default and then clears the has-coordinate flag, as two separate
     * commits.
     */
    private void cleanLocationCoorDinates() {
        mEditor.putString(LOCATION_COORDINATE, LOCATION_COORDINATE_DEFAULT);
        mEditor.commit();

        setHasLocationCoordinates(false);
    }

    /**
     * Stores the identity of a new workout through five setters, each committing on its own.
     */
    public void saveNewLocationSharedprefInfo(long sportId, int userId, int locateMode, int actionType, int sportType) {
        setSportId(sportId);
        setUserId(userId);
        setLocateMode(locateMode);
        setActionType(actionType);
        setSportType(sportType);
    }

    /**
     * Ends the current subsection: it clears the coordinates, marks start time and duration unset
     * with -1, and then advances the subsection counter. Pace, sport data, heart-rate extremes and
     * the other totals stay in place.
     */
    public void cleanCurrentSubsectionData() {
        cleanLocationCoorDinates();
        setLocationDuration(-1L);
        setLocationStartTime(-1L);
        sportSubsectionINC();
    }

    /**
     * Removes every key in this file, so getters fall back to their defaults afterwards; for
     * example getSportId gives -1 and getLocateState gives IDLE.
     */
    public void cleanTotalData() {
        mEditor.clear();
        mEditor.commit();
    }
}
