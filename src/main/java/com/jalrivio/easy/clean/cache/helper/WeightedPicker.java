package com.jalrivio.easy.clean.cache.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基于权重的随机选择帮助类<br/><br/>
 * <b>使用说明</b><br/>
 * 通过调用{@link #pickWeightedFirst(List, WeightFunction)}函数获取随机选择结果，其中
 * <ul>
 * <li><code>list</code>参数为待选择元素列表</li>
 * <li><code>fun</code>参数为权重计算函数，它表示对待选元素的权重值计算</li>
 * </ul>
 */
public class WeightedPicker {
    /**
     * 带权重的待选项。weight字段表示该项的权重，权重越大，其被选择的概率越高
     *
     * @param <T> 供选择的目标类型
     */
    public static class WeightedItem<T> {
        public T value;
        public int weight;
    }

    /**
     * 权重值计算函数接口
     * @param <T> 权重值参与计算的目标类型
     */
    public interface WeightFunction<T> {
        /**
         * 计算{@code obj}的权重值，其数值越高，意味着其被随机抽到的概率越大
         * @param obj 待计算权重值的目标对象
         * @return 返回{@code obj}的权重值
         */
        float getWeight(T obj);
    }

    /**
     * 基于轮盘赌方式按权重选出一个元素放在返回列表的首位，其余元素乱序排在其后。
     * 权重总和为0时返回未打乱的副本。
     *
     * @param list 待抽样的目标列表，函数内部会先复制一份再处理。
     * @param fun 权重计算函数
     *
     * @return 重新排列后的新列表；{@code list}为空时返回空列表，为<code>null</code>时返回<code>null</code>
     */
    public static <T> List<T> pickWeightedFirst(List<T> list, WeightFunction<T> fun) {
        if (list == null) {
            return null;
        }

        list = new ArrayList<>(list);

        if (list.isEmpty()) {
            return list;
        }

        List<T> ret = new ArrayList<>();

        // A float total keeps fractional weights. So weights 0.5 and 0.4 give 0.9,
        // and only an all-zero total returns the copy in its original order.
        float total = 0;
        for (T item : list) {
            total += fun.getWeight(item);
        }
        if (total == 0) {
            // no weights, return the copy in its original order.
            return list;
        }

        // prepare weighted cumulative data structure.
        float[] weights = new float[list.size()];

        // Running shares: weights 1 and 3 give 0.25 and 1.0. fun is called again here, so it must
        // return the same weight both times.
        float sum = 0;
        for (int i = 0; i < list.size(); ++i) {
            // A float divided by the float total, so this is float division.
            weights[i] = sum + fun.getWeight(list.get(i)) / total;
            sum = weights[i];
        }

        // r lies in [0, 1), and the first share at or above r wins. E.g. 0.6 picks the second of
        // 0.25 and 1.0.
        double r = Math.random();
        int firstIdx = 0;
        while (true) {
            // Reached only if float rounding leaves the last share below r.
            if (firstIdx >= list.size()) {
                // nothing hit, fall back to the first item.
                firstIdx = 0;
                break;
            }
            if (weights[firstIdx] >= r) {
                break;
            }
            firstIdx++;
        }
        if (firstIdx >= list.size()) {
            firstIdx = list.size() - 1;
        }

        ret.add(list.get(firstIdx));

        // create another list without the first item.
        List<T> dummy = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            if (i == firstIdx) {
                continue;
            }
            dummy.add(list.get(i));
        }
        // shuffle the result list.
        Collections.shuffle(dummy);
        ret.addAll(dummy);
        return ret;
    }

    /**
     * {@link #pickWeightedFirst(List, WeightFunction)}函数的变体，直接以
     * {@link WeightedPicker.WeightedItem#weight}作为各项的权重，并返回各项的值。
     *
     * @param items 带权重的待选列表。
     * @return 按选择结果排列的值列表
     */
    public static <T> List<T> pickWeightedValues(List<WeightedItem<T>> items) {
        // items must not be null.
        List<WeightedItem<T>> ss = pickWeightedFirst(items, v -> v.weight);
        List<T> dest = new ArrayList<>(ss.size());
        for (WeightedItem<T> v : ss) {
            dest.add(v.value);
        }
        return dest;
    }
}
