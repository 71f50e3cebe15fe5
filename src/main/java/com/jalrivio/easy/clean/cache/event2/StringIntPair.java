package com.jalrivio.easy.clean.cache.event2;

/**
 * Has no fields or methods; instances hold no string or int.
 */
public class StringIntPair {
}
