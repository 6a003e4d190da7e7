/*
 * Builds the address of the JSON data file for an age and a number, both inserted as decimal text.
 */
package cn.brilaro.app.discovery.classify.baby.age;

public class ClassifyBabyAgeUrls {

    /**
     * 获取分类宝宝年龄的对应json地址
     */
    public static String get_classify_baby_age_data(int age,int number) {
        return "http://contents.kidsaudio.example/age/json/age_"+age+"_"+number+".json";
    }
}
