/*
 * Serves as the abstract base for media items. It stores the object type, id, description,
 * language, sort order, access info, link, order URI, image, definition group and actions, and
 * leaves title handling to subclasses. The nested ObjectType enum parses type names and falls back
 * to FILM for unknown ones, and getObjectType also reports FILM when no type is set. getOrderURI
 * takes the order address from the first action flagged for the VOD order platform and stores it
 * in orderURI. equals and hashCode cover every field except sortOrder.
 */
package com.calvalin.illico.mobile.business.media;

import com.calvalin.illico.mobile.business.AccessInfo;
import com.calvalin.illico.mobile.business.ContentAction;
import com.calvalin.illico.mobile.business.Link;
import com.calvalin.illico.mobile.business.Persistable;

import java.util.Collections;
import java.util.List;

public abstract class Content implements Persistable {
    /**
     * This field can be null after setObjectType(null); getObjectType masks that by returning
     * FILM, while equals and hashCode use the raw value.
     */
    private ObjectType         objectType;
    protected Long             id;
    private String             description;
    protected String           lang;
    private int                sortOrder;

    private AccessInfo         accessInfo;
    protected Link             link;
    /**
     * Protected so that subclasses such as Bundle and Episode can return it directly instead of
     * the value derived from actions.
     */
    protected String           orderURI;
    protected String           image;
    private List<MediaDefinition>   definitionGroup;

    protected List<ContentAction> actions;

    public static enum ObjectType {
        PROGRAM, FILM, EPISODE, SEASON, SERIE, CHANNEL, NETWORK, SPONSORSHIP, ACTIONIMAGE, BUNDLE, TRAILER;

        @Override
        public String toString() {
            // Returns name(), so the text is exactly the constant name that valueOf accepts back.
            return name();
        }

        /**
         * valueOf throws IllegalArgumentException for an unknown name, which is mapped to FILM;
         * for example "TRAILER" gives TRAILER while "SHOW" gives FILM. A null argument makes
         * valueOf throw NullPointerException, which is not caught here.
         */
        public static ObjectType toObjectType(String strObjectType) {
            ObjectType objectType;
            try {
                objectType = valueOf(strObjectType);
            } catch (IllegalArgumentException e) {
                // Unknown types fall back to FILM
                objectType = FILM;
            }
            return objectType;
        }
    }

    public Content(ObjectType objectType) {
        this.objectType = objectType;
    }

    public ObjectType getObjectType() {
        return objectType == null ? ObjectType.FILM : objectType;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public abstract String getTitle();

    public abstract void setTitle(String title);

    public AccessInfo getAccessInfo() {
        return accessInfo;
    }

    /**
     * Returns the stored list itself, not a read-only view, unlike getDefinitionGroup.
     */
    public List<ContentAction> getActions() {
        return actions;
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    @Override
    public Link getLink() {
        return link;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setAccessInfo(AccessInfo accessInfo) {
        this.accessInfo = accessInfo;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setOrderURI(String orderURI) {
        this.orderURI = orderURI;
    }

    /**
     * Walks the actions in order and takes the uri of the first one whose isOrderVodPlatform is
     * true, also writing it into orderURI. When actions is null or nothing matches, it returns
     * null without clearing orderURI. A value set through setOrderURI is therefore never returned
     * here, yet it still counts in equals and hashCode.
     */
    public String getOrderURI() {
        if (getActions() != null) {
            for (ContentAction action : getActions()) {
                if (action.isOrderVodPlatform()) {
                    orderURI = action.uri;
                    return orderURI;
                }
            }
        }
        return null;
    }

    public List<MediaDefinition> getDefinitionGroup() {
        // Returns null when no group has been set; otherwise returns a read-only view over the
        // stored list.
        return this.definitionGroup == null ? null : Collections.unmodifiableList(definitionGroup);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setActions(List<ContentAction> actions) {
        this.actions = actions;
    }

    @Override
    public int hashCode() {
        // Mixes in every field that equals compares, with each null counting as 0, so equal
        // objects hash alike; sortOrder is left out of both methods.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accessInfo == null) ? 0 : accessInfo.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((lang == null) ? 0 : lang.hashCode());
        result = prime * result + ((link == null) ? 0 : link.hashCode());
        result = prime * result + ((objectType == null) ? 0 : objectType.hashCode());
        result = prime * result + ((orderURI == null) ? 0 : orderURI.hashCode());
        result = prime * result + ((actions == null) ? 0 : actions.hashCode());
        result = prime * result + ((definitionGroup == null) ? 0 : definitionGroup.hashCode());
        result = prime * result + ((image != null) ? image.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Any Content subclass passes this check, so it is the objectType comparison below that
        // keeps contents of different types apart when their other fields match.
        if (!(obj instanceof Content)) {
            return false;
        }
        Content other = (Content) obj;
        if (accessInfo == null) {
            if (other.accessInfo != null) {
                return false;
            }
        } else if (!accessInfo.equals(other.accessInfo)) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (lang == null) {
            if (other.lang != null) {
                return false;
            }
        } else if (!lang.equals(other.lang)) {
            return false;
        }
        if (link == null) {
            if (other.link != null) {
                return false;
            }
        } else if (!link.equals(other.link)) {
            return false;
        }
        // Enum constants are singletons, so reference comparison is enough here and also handles
        // null.
        if (objectType != other.objectType) {
            return false;
        }
        if (orderURI == null) {
            if (other.orderURI != null) {
                return false;
            }
        } else if (!orderURI.equals(other.orderURI)) {
            return false;
        }
        if (actions == null) {
            if (other.actions != null) {
                return false;
            }
        } else if (!actions.equals(other.actions)) {
            return false;
        }
        if (definitionGroup == null) {
            if (other.definitionGroup != null) {
                return false;
            }
        } else if (!definitionGroup.equals(other.definitionGroup)) {
            return false;
        }
        if (image == null) {
            if (other.image != null) {
                return false;
            }
        } else if (!image.equals(other.image)) {
            return false;
        }
        return true;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Stores the caller's list as given, so later changes to that list show through
     * getDefinitionGroup.
     */
    public void setDefinitionGroup(List<MediaDefinition> definitionGroup) {
        this.definitionGroup = definitionGroup;

    }
}
