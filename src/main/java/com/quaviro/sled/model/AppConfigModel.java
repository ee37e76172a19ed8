/*
 * Stores configuration values as rows of code and value in the AppConfig table, looked up and
 * deleted by code. getConfigByCode returns a single row for a code, so at most one row per code is
 * read; clear removes all rows.
 */
package com.quaviro.sled.model;

import com.prinono.app.BaseEntity;
import com.prinono.app.Column;
import com.prinono.app.DeleteBuilder;
import com.prinono.app.EntityMarker;
import com.prinono.app.QueryBuilder;

import java.io.Serializable;

@EntityMarker(name = "AppConfig")
public class AppConfigModel extends BaseEntity implements Serializable {
    @Column(name = "code")
    private String code;
    @Column(name = "value")
    private String value;


    public static void clear(){
        new DeleteBuilder().from(AppConfigModel.class).execute();
    }

    public static void deleteByCode(String code){
        new DeleteBuilder().from(AppConfigModel.class).where("code = ?", code).execute();
    }

    public static AppConfigModel getConfigByCode(String code){
        return new QueryBuilder()
                .from(AppConfigModel.class)
                .where("code = ?", code)
                .executeSingle();
    }


    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The parameter appConfig holds the value text, not a model object.
     */
    public void setValue(String appConfig) {
        this.value = appConfig;
    }
}
