/*
 * Counts recorded events per company, per day and per half-day, with a cap of MAXCOUNT for each
 * half. put turns a date into a key with StringFormatters.dateCn, files it under
 * Global.getCompanyId(), adds one to the AM or PM count and then trims that company's map. isFill
 * checks the current date and half-day against the same key and company, so both must give
 * matching values for a lookup to hit.
 */
package com.valvanor.tiananyungu.model;

import com.fenlario.Global;
import com.fenlario.common.utils.StringFormatters;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class KaoqinRecord extends BaseModel {

    /**
     * Counts for one date key. Position 0 means morning and 1 means afternoon; any other position
     * is ignored.
     */
    public static class Entity {
        public String date;
        public int countAM;
        public boolean isFillAM;
        public int countPM;
        public boolean isFillPM;

        public Entity(String d) {
            date = d;
        }

        /**
         * Each half counts up to MAXCOUNT and then its fill flag locks it. For example, ten calls
         * with 0 give countAM 10 and isFillAM true, and an eleventh call changes nothing.
         */
        public void setCount(int position) {
            if (position == 0) {
                if (!isFillAM) {
                    countAM = countAM + 1;
                    if (countAM == MAXCOUNT) {
                        isFillAM = true;
                    }
                }
            } else if (1 == position) {
                if (!isFillPM) {
                    countPM = countPM + 1;
                    if (countPM == MAXCOUNT) {
                        isFillPM = true;
                    }
                }
            }
        }

        /**
         * Any position other than 0 reads the afternoon flag.
         */
        public boolean isFill(int position) {
            if (position == 0) {
                return isFillAM;
            }
            return isFillPM;
        }
    }

    /**
     * Limit of 10 for each half-day count before the entity reports it as full.
     */
    private static final int MAXCOUNT = 10;
    /**
     * Outer key is the company id and inner key is the formatted date. The map is created lazily
     * by put, so it is null until the first put.
     */
    public HashMap<String, HashMap<String, Entity>> companyDatas;

    /**
     * part follows Entity's positions (0 morning, 1 afternoon). Whether the company or the date is
     * new or already stored, the entity for date d ends up with one more count, and clear then
     * runs for d.
     */
    public void put(Date date, int part) {
        HashMap<String, Entity> infos = null;
        String d = StringFormatters.dateCn.format(date);

        if (companyDatas != null) {
            infos = companyDatas.get(Global.getCompanyId());
        } else {
            companyDatas = new HashMap<String, HashMap<String, Entity>>();
        }
        if (infos == null) {
            infos = new HashMap<String, Entity>();
            Entity entity = new Entity(d);
            entity.setCount(part);
            infos.put(d, entity);
            companyDatas.put(Global.getCompanyId(), infos);
        } else {
            if (infos.get(d) == null) {
                Entity entity = new Entity(d);
                entity.setCount(part);
                infos.put(d, entity);
            } else {
                Entity entity = infos.get(d);
                entity.setCount(part);
                infos.put(d, entity);
            }
        }
        // Runs after the insert, so companyDatas is non-null here and the current day's entry
        // survives the trim.
        clear(d);
    }

    /**
     * Calendar.AM_PM gives 0 before noon and 1 after, which matches the positions setCount uses.
     * It returns false when there is no map, no company entry or no entry for today.
     */
    public boolean isFill() {
        Date date = new Date();
        String d = StringFormatters.dateCn.format(date);
        if (companyDatas == null) {
            return false;
        }
        HashMap<String, Entity> infos = companyDatas.get(Global.getCompanyId());
        if (infos != null) {
            if (infos.get(d) != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int pos = calendar.get(Calendar.AM_PM);
                return infos.get(d).isFill(pos);
            }
        }
        return false;
    }

    /**
     * When the current company holds more than 50 date entries, everything is dropped except d.
     * For example, 51 entries shrink to 1. companyDatas must already exist, or this throws
     * NullPointerException.
     */
    public void clear(String d) {
        HashMap<String, Entity> infos = companyDatas.get(Global.getCompanyId());
        if (infos != null && infos.size() > 50) {
            Entity entity = infos.get(d);
            infos.clear();
            infos.put(d, entity);
        }
    }

}
