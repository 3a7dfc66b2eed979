package com.valvanor.tiananyungu.model;

public class WeatherModel extends BaseModel {

    public String message;
    public Boolean result;



    public Data data;


    public class Data{

        public String date;
        public String tem;
        public String title;
        public String wea;
        public String weaImg;
        public String weaType;


    }

}
