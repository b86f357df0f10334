/*
 * Holds one role's state as plain fields; FensatiaUser.submitExtraData hands the whole object to
 * the channel plugin, so the channel receives exactly what the game set. Nothing is checked or
 * converted: an unset String stays null and an unset int stays 0.
 */
package com.fensatia.game.sdk;

/**
 * The role data that a game submits: dataType "create" for a new role, anything else an update.
 */
public class BzUserExtraData {

    private String dataType;
    /**
     * An int here, while BzPayParams keeps its server id as a String, so a game sets both from the
     * same server in different forms.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Text here, though BzPayParams keeps the role level as an int.
     */
    private String roleLevel;
    /**
     * Stored as an int, so an amount above Integer.MAX_VALUE cannot be held.
     */
    private int moneyNum;
    /**
     * Free text; this class fixes no time format.
     */
    private String roleCreateTime;
    private String vip;
    /**
     * An int; no range of values is enforced here.
     */
    private int roleGender;
    /**
     * Text, unlike moneyNum, so it can hold values larger than an int.
     */
    private String power;
    /**
     * The party fields are stored as given and can all stay null for a role with no party.
     */
    private String partyID;
    private String partyName;
    private String partyMasterID;
    private String partyMasterName;
    private String professionID;
    private String professionName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(int roleGender) {
        this.roleGender = roleGender;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getPartyID() {
        return partyID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyMasterID(String partyMasterID) {
        this.partyMasterID = partyMasterID;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public String getProfessionID() {
        return professionID;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }
}
