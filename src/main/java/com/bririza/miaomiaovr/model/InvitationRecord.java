package com.bririza.miaomiaovr.model;

/**
 * One user who registered with my invitation code.
 */
public class InvitationRecord {
    public InviteRecordBean inviteRecord;
    public SimpleUser toUser;

    public static class InviteRecordBean {
        public String inviteCode;
        public String createDate;
    }
}
