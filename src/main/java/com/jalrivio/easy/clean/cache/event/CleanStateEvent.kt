/*
 * Empty marker event, posted when a cleaner's level changes; it carries no data.
 */
package com.jalrivio.easy.clean.cache.event

class CleanStateEvent
