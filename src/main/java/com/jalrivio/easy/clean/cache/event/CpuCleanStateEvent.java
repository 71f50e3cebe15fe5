package com.jalrivio.easy.clean.cache.event;

/**
 * Posted when the CPU cool's level changes.
 */
public class CpuCleanStateEvent {
}
