/*
 * Abstract base type with no members.
 */
package com.selbevia.origo.time;

public abstract class IpServiceRoot {
}
