/*
 * Generic request wrapper that pairs a typed payload with a user ID. The payload travels under the
 * JSON key "Req" and the ID under "UserID". Unknown keys are skipped when reading, and the class
 * is Serializable.
 */
package com.garvotia.entity.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 请求数据的基类
 * 
 * @param <T>
 *        请求Detail对象的具体类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseRequest<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 请求对象
     */
    @JsonProperty("Req")
    public T detail;

    /**
     * 用户ID
     */
    @JsonProperty("UserID")
    public String userID;

    /**
     * 构造
     * 
     * @param detail
     *        请求对象
     * @param userID
     *        用户ID
     */
    public BaseRequest(T detail, String userID) {
        super();
        this.detail = detail;
        this.userID = userID;
    }

    /**
     * 默认构造
     */
    public BaseRequest() {
        // Both fields stay null until Jackson or a setter fills them.
        super();
    }

    /**
     * 获取请求对象
     * 
     * @return
     */
    public T getDetail() {
        return detail;
    }

    /**
     * 获取用户ID
     * 
     * @return
     */
    public String getUserID() {
        return userID;
    }

    /**
     * 设置请求对象
     * 
     * @param detail
     */
    public void setDetail(T detail) {
        // Both fields are also public, so these setters are not the only way their values change.
        this.detail = detail;
    }

    /**
     * 设置用户ID
     * 
     * @param userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
