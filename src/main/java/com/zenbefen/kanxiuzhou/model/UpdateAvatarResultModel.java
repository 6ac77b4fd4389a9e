/*
 * Result of an avatar change: the new avatar value and a status code.
 */
package com.zenbefen.kanxiuzhou.model;

public class UpdateAvatarResultModel extends BaseModel {

    private String newAvatar;
    /**
     * 0:成功
     * 1:失败
     */
    private int status;

    public String getNewAvatar() {
        return newAvatar;
    }

    public void setNewAvatar(String newAvatar) {
        this.newAvatar = newAvatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
