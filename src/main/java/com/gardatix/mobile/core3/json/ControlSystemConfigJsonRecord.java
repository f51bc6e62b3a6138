/*
 * Holds one control system's connection settings in the shape Gson reads and writes. The
 * capitalized field names are used as the JSON keys, for example "CipPort" and "Host". Every field
 * is boxed, so a key missing from the JSON leaves null, which CASFile tests for. toJsonRecord
 * copies a ControlSystemConfig into this shape.
 */
package com.gardatix.mobile.core3.json;

import com.gardatix.mobile.core3.fre.functions.ControlSystemConfig;
import com.google.gson.annotations.Expose;

public class ControlSystemConfigJsonRecord {
    @Expose
    private Boolean Active;
    @Expose
    private Integer CipPort;
    @Expose
    private String Host;
    @Expose
    private Integer HttpPort;
    @Expose
    private Integer HttpsPort;
    /**
     * ID is one of the seven fields CASFile.validate requires to be non-null.
     */
    @Expose
    private Integer ID;
    @Expose
    private Integer IpId;
    /**
     * LocalFile is filled from isUseLocalFile, not from a getter of the same name.
     */
    @Expose
    private Boolean LocalFile;
    @Expose
    private String Name;
    /**
     * PrimaryLink is compared with an int by CASFile.getAllRecordsWithPrimaryLink; a null value
     * leaves the record out of every match.
     */
    @Expose
    private Integer PrimaryLink;
    @Expose
    private String ProjectName;
    @Expose
    private Integer SecureCipPort;
    @Expose
    private Boolean UseHttps;
    @Expose
    private String WorkingDir;

    /**
     * Copies each getter onto the field of the same meaning, with getId feeding ID and
     * isUseLocalFile feeding LocalFile. A null config returns null rather than an empty record, so
     * callers collecting records must handle null.
     */
    public static ControlSystemConfigJsonRecord toJsonRecord(ControlSystemConfig csc) {
        if (csc == null) {
            return null;
        }
        ControlSystemConfigJsonRecord jRec = new ControlSystemConfigJsonRecord();
        jRec.Active = csc.isActive();
        jRec.CipPort = csc.getCipPort();
        jRec.Host = csc.getHost();
        jRec.HttpPort = csc.getHttpPort();
        jRec.HttpsPort = csc.getHttpsPort();
        jRec.ID = csc.getId();
        jRec.IpId = csc.getIpId();
        jRec.LocalFile = csc.isUseLocalFile();
        jRec.Name = csc.getName();
        jRec.PrimaryLink = csc.getPrimaryLink();
        jRec.ProjectName = csc.getProjectName();
        jRec.SecureCipPort = csc.getSecureCipPort();
        jRec.UseHttps = csc.isUseHttps();
        jRec.WorkingDir = csc.getWorkingDir();
        return jRec;
    }

    /**
     * The value may be null when the key was absent, and assigning it to a boolean would then
     * throw a NullPointerException.
     */
    public Boolean getActive() {
        return Active;
    }

    public Integer getCipPort() {
        return CipPort;
    }

    public String getHost() {
        return Host;
    }

    public Integer getHttpPort() {
        return HttpPort;
    }

    public Integer getHttpsPort() {
        return HttpsPort;
    }

    public Integer getID() {
        return ID;
    }

    public Integer getIpId() {
        return IpId;
    }

    public Boolean getLocalFile() {
        return LocalFile;
    }

    public String getName() {
        return Name;
    }

    public Integer getPrimaryLink() {
        return PrimaryLink;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public Integer getSecureCipPort() {
        return SecureCipPort;
    }

    public Boolean getUseHttps() {
        return UseHttps;
    }

    public String getWorkingDir() {
        return WorkingDir;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public void setCipPort(Integer cipPort) {
        CipPort = cipPort;
    }

    public void setHost(String host) {
        Host = host;
    }

    public void setHttpPort(Integer httpPort) {
        HttpPort = httpPort;
    }

    public void setHttpsPort(Integer httpsPort) {
        HttpsPort = httpsPort;
    }

    /**
     * Setting null here makes CASFile.validate return false for the whole file.
     */
    public void setID(Integer id) {
        ID = id;
    }

    public void setIpId(Integer ipId) {
        IpId = ipId;
    }

    public void setLocalFile(Boolean localFile) {
        LocalFile = localFile;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Setting null here excludes the record from every primary-link lookup.
     */
    public void setPrimaryLink(Integer primaryLink) {
        PrimaryLink = primaryLink;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public void setSecureCipPort(Integer secureCipPort) {
        SecureCipPort = secureCipPort;
    }

    public void setUseHttps(Boolean useHttps) {
        UseHttps = useHttps;
    }

    public void setWorkingDir(String workingDir) {
        WorkingDir = workingDir;
    }
}
