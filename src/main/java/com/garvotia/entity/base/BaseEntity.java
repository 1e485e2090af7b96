/*
 * Generic response wrapper that adds one typed payload, read from and written to the JSON key
 * "Detail", on top of whatever BaseResponse carries; unknown JSON keys are skipped when reading.
 */
package com.garvotia.entity.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 响应数据的基类
 * 
 * @param <T>
 *        响应Detail对象的具体类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntity<T> extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * 响应对象
     */
    @JsonProperty("Detail")
    public T detail;

    /**
     * 构造
     * 
     * @param detail
     *        响应对象
     */
    public BaseEntity(T detail) {
        super();
        this.detail = detail;
    }

    /**
     * 默认构造
     */
    public BaseEntity() {
        // Leaves detail null; Jackson uses this no-argument form to build the object before
        // filling detail from JSON.
        super();
    }
}
