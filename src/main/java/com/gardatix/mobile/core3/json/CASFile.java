/*
 * Reads a JSON document into a list of control-system config records with a plain Gson, then
 * filters or checks that list. fromStream returns null for a null stream and also when Gson
 * reports a syntax or I/O error, which is only logged at debug, so callers must test for null
 * before use. validate and getAllRecordsWithPrimaryLink both tolerate a null list, which
 * setRecords can install.
 */
package com.gardatix.mobile.core3.json;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CASFile {
    static final Logger log = LoggerFactory.getLogger("CASFile");
    @Expose
    @SerializedName("Gardatix Control System Configuration: v1.00")
    private List<ControlSystemConfigJsonRecord> recordList = new ArrayList<ControlSystemConfigJsonRecord>();

    public static CASFile fromStream(InputStream stream) {
        if(stream == null)
            return null;

        Gson gson = new Gson();
        CASFile casFile = null;

        try {
            // The reader uses the platform default charset and is not closed here, so the caller
            // still owns and closes the stream.
            casFile = gson.fromJson(new InputStreamReader(stream), CASFile.class);
        } catch (JsonSyntaxException ex) {
            log.debug("Unable to convert input json to an object. " + ex.getMessage());
        } catch (JsonIOException ex) {
            log.debug("Unable to convert input json to an object. " + ex.getMessage());
        }

        return casFile;
    }

    /**
     * Serializes an empty instance, which prints {"Gardatix Control System Configuration:
     * v1.00":[]}, the top-level shape fromStream expects.
     */
    public static void main(String[] args) {
        CASFile casFile = new CASFile();
        Gson gson = new Gson();

        String jsonString = gson.toJson(casFile);
        System.out.println(jsonString);
    }

    public List<ControlSystemConfigJsonRecord> getAllRecordsWithPrimaryLink(int i) {
        ArrayList<ControlSystemConfigJsonRecord> records = new ArrayList<ControlSystemConfigJsonRecord>();
        if (recordList != null) {
            for (ControlSystemConfigJsonRecord r : recordList) {
                // The Integer is unboxed against the int, so the comparison is by value; records
                // with no PrimaryLink are skipped.
                if (r.getPrimaryLink() != null && r.getPrimaryLink() == i) {
                    records.add(r);
                }
            }
        }
        // A new list is returned, empty when nothing matches or when recordList is null.
        return records;
    }

    public List<ControlSystemConfigJsonRecord> getRecords() {
        // Returns the internal list itself, so changes made by the caller alter this object.
        return recordList;
    }

    public void setRecords(List<ControlSystemConfigJsonRecord> events) {
        // Stores the reference as given, and null is accepted.
        this.recordList = events;
    }

    /**
     * True only for a non-null, non-empty list in which each record has all seven of these fields
     * set; an empty list gives false, as does a null list. Active, Name, PrimaryLink and the other
     * fields are not checked.
     */
    public boolean validate() {
        boolean bRet = false;
        if (recordList != null) {
            bRet = recordList.size() > 0;
            for (ControlSystemConfigJsonRecord e : recordList) {
                if (e.getID() == null
                        || e.getCipPort() == null
                        || e.getHost() == null
                        || e.getHttpPort() == null
                        || e.getHttpsPort() == null
                        || e.getIpId() == null
                        || e.getSecureCipPort() == null
                        ) {
                    return false;
                }
            }
        }
        return bRet;
    }
}
