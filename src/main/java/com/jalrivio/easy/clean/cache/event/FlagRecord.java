package com.jalrivio.easy.clean.cache.event;

/**
 * An empty class with no fields, so an instance records nothing.
 */
public class FlagRecord {
}
