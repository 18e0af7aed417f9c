package com.altevio.psql.utilities.core.v9;

/**
 * Model of Trigger
 */
public class TriggerModel {
}
