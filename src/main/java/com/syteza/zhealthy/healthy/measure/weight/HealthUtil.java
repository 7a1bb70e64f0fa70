/*
 * Maps a numeric index to the HealthItem computed from a user and one HealthData record. The index
 * selects which of nine item types is built, and each type takes the same two arguments.
 */
package com.syteza.zhealthy.healthy.measure.weight;

import com.syteza.zhealthy.domain.HealthData;
import com.syteza.zhealthy.domain.interfaces.User;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.BMI;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.BMR;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.BodyFat;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.BoneMass;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.HealthItem;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.MuscleRatio;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.PhysicalAge;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.SubcutaneousFat;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.VisceralFat;
import com.syteza.zhealthy.healthy.measure.weight.healthitem.Water;

public class HealthUtil {
    public static HealthItem getHealthItem(int index, User user, HealthData healthData) {
        HealthItem healthItem;
        // Indices 2 through 10 are all covered. 10 builds BMI, and 2 to 9 build body fat, water,
        // muscle ratio, bone mass, BMR, subcutaneous fat, visceral fat and physical age in that
        // order, so getHealthItem(6, ...) returns a BMR.
        switch (index) {
            case 10:
                healthItem = new BMI(user, healthData);
                break;
            case 2:
                healthItem = new BodyFat(user, healthData);
                break;
            case 3:
                healthItem = new Water(user, healthData);
                break;
            case 4:
                healthItem = new MuscleRatio(user, healthData);
                break;
            case 5:
                healthItem = new BoneMass(user, healthData);
                break;
            case 6:
                healthItem = new BMR(user, healthData);
                break;
            case 7:
                healthItem = new SubcutaneousFat(user, healthData);
                break;
            case 8:
                healthItem = new VisceralFat(user, healthData);
                break;
            case 9:
                healthItem = new PhysicalAge(user, healthData);
                break;
            // Any other index, such as 0, 1 or 11, throws a RuntimeException instead of returning
            // null.
            default:
                throw new RuntimeException("no such index");
        }
        return healthItem;
    }
}
