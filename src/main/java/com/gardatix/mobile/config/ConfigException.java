/*
 * Unchecked exception type that adds nothing to RuntimeException.
 */
package com.gardatix.mobile.config;

public class ConfigException extends RuntimeException
{
    
}
