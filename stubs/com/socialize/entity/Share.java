/*
 * Stand-in for the social sharing service's share record (not available here): the entity shared.
 */
package com.socialize.entity;

public class Share {
    final Entity entity;

    public Share(Entity entity) {
        this.entity = entity;
    }
}
