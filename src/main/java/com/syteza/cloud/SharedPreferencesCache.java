/*
 * Stores cache entries in SharedPreferences by spreading each entry over several string and long
 * preferences named from its key. put writes all of them in one editor and commits. get rebuilds
 * an entry only when the bare key exists, and remove deletes the same set of names.
 */
package com.syteza.cloud;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.syteza.cloud.base.Cache;
import com.syteza.cloud.util.LogHelper;

@SuppressLint("CommitPrefEdits")
public class SharedPreferencesCache implements Cache {

    private SharedPreferences preferences = null;
    
    public SharedPreferencesCache(SharedPreferences preferences)
    {
        this.preferences = preferences;
    }
    
    // Each entry field is stored under the key plus a suffix; the data itself under the bare key.
    @Override
    public Cache.CacheEntry get(String key)
    {
        CacheEntry cacheEntry = null;
        // Presence is judged by the data preference alone, so an entry put with null data is
        // reported as absent even though its other fields were written.
        if(preferences.contains(key))
        {
            cacheEntry = new CacheEntry();

            String entryId = key+"_id";            
            // Missing fields fall back to defaults: key "", expiry 0, version -1, empty content.
            cacheEntry.key = preferences.getString(entryId, "");
            
            String entryTtl = key+"_ttl";   
            cacheEntry.expiry = preferences.getLong(entryTtl, 0);
            
            String entryVersion = key+"_ver";   
            cacheEntry.version = preferences.getLong(entryVersion,-1L);
            
            String entryData = key;
            // Bytes come from the platform default charset, matching new String(byte[]) in put.
            cacheEntry.data = preferences.getString(entryData, "").getBytes();
            
            String entryContentData = key+"_content";
            cacheEntry.content = preferences.getString(entryContentData, "").getBytes();
        }  
        
        return cacheEntry;
    }

    /**
     * Wipes every preference in this file, not only entries written by put; commit writes
     * synchronously.
     */
    public void clear()
    {
        SharedPreferences.Editor e = preferences.edit();
        e.clear();
        e.commit();
    }
    
    @Override
    public void put(String key, CacheEntry entry) {
        if (entry == null || preferences == null) {
            return;
        }
        
        SharedPreferences.Editor e = preferences.edit();
        
        String entryId = key+"_id";
        // The _id field stores the key itself, and get returns it as the entry's key. For example,
        // put("a", entry) writes a_id, a_ttl, a_ver, a and a_content.
        e.putString(entryId, key);
        
        String entryTtl = key+"_ttl";     
        e.putLong(entryTtl, entry.expiry);
        
        String entryVersion = key+"_ver";        
        e.putLong(entryVersion, entry.version);

        String entryData = key; 
        // Null data or content is skipped, so any older value under that name stays in place.
        if(entry.data!=null)
        {
            LogHelper.log("XUISharedPreferenceCache","entry.data != null ");
            e.putString(entryData, new String(entry.data));
        }
        
        String entryContentData = key+"_content";  
        if(entry.content!=null)
        {
            LogHelper.log("XUISharedPreferenceCache","entry.content != null ");
            e.putString(entryContentData, new String(entry.content));
        }
        
        e.commit();
    }

    @Override
    public void remove(String key) {
        SharedPreferences.Editor e = preferences.edit();
        e.remove(key);
        
        String entryId = key+"_id";
        e.remove(entryId);
        
        String entryTtl = key+"_ttl";     
        e.remove(entryTtl);
        
        String entryVersion = key+"_ver";        
        e.remove(entryVersion);
        
        String entryContentData = key+"_content";  
        e.remove(entryContentData);

        
        e.commit();
    }
}
