/*
 * Holds a branch id and name. toString shows only the name, and toJSON serializes both fields with
 * a new Gson instance.
 */
package com.fenlario.model.requisiton;

import com.google.gson.Gson;

public class RequisitionBranch {

    public String id;

    public String name;

    @Override
    public String toString() {
        return name;
    }

    public String toJSON() {
        return new Gson().toJson(this);
    }
}
