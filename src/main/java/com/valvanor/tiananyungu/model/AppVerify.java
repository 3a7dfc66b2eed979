/*
 * Response record with a result code and message, an attack_result score and threshold, a best
 * image and a verification entry. Its nested classes are non-static inner classes, so each
 * instance belongs to an enclosing AppVerify.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class AppVerify extends BaseModel implements Serializable {

    public String biz_no;
    public int result_code;
    public Attack_result attack_result;
    public String request_id;
    public Images images;
    public int time_used;
    public String result_message;
    public Verification verification;



    public class Attack_result{
        public double score;
        public double threshold;
        public boolean result;
    }

    public class Verification{

        public Idcard ref1;



    }

    public class Images{
        public String image_best;
    }

    public class Idcard{
        public float confidence;
    }
}
