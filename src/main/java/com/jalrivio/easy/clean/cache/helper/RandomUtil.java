package com.jalrivio.easy.clean.cache.helper;

import com.jalrivio.easy.clean.cache.common.util.ClassLogger;

public class RandomUtil {
    /**
     * 获取[0,bound)随机数
     */
    public static int randomInt(int bound) {
        return (int) (Math.random() * bound);
    }

    /**
     * 获取[min,max)随机数
     */
    public static int randomRange(int min, int max) {
        int delta = max - min;
        int random = randomInt(delta);
        return min + random;
    }

    /**
     * 概率判定
     *
     * @param rate [0,100]之间的值，此值代表命中的概率
     */
    public static boolean checkRate(int rate) {
        int result = randomInt(100);
        ClassLogger.log("[RandomUtil]checkRate, result = " + result + ", rate = " + rate);
        return result < rate;
    }
}
