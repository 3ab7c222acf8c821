package tv.fun.orange.growth.bean;

import java.io.Serializable;

/**
 * One user of the friend, enemy, nearby or rank lists; sex 2 is female, ranking starts at 1.
 */
public class MenuListItem implements Serializable {
    private String name;
    private int sex;
    private int ranking;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }
}
