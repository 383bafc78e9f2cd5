/*
 * Describes a channel as a Provider with a code, a second identifier, broadcast region data and a
 * parent channel id. It also holds a network reference that is stored as a Network object but read
 * and written only through its id. SD and HD availability are derived from whether the inherited
 * position getters return non-null. equals and hashCode extend the parent's versions with these
 * fields and compare the network by id alone.
 */
package com.calvalin.illico.mobile.business.media;

public class Channel extends Provider {
    private String  code;
    private String  vantrixId;
    private String  broadcastRegion;
    private Integer broadcastRegionId;
    /**
     * Exists only to carry the network id; setNetworkId creates it on first use.
     */
    private Network network;
    private Integer parentChannelId;

    public Channel() {
        super(ObjectType.CHANNEL);
    }

    public String getCode() {
        return code;
    }

    public String getVantrixId() {
        return vantrixId;
    }

    public String getBroadcastRegion() {
        return broadcastRegion;
    }

    public Integer getBroadcastRegionId() {
        return broadcastRegionId;
    }

    public Long getNetworkId() {
        // Returns null when no network has been set, so callers must handle a missing id.
        return network == null ? null : network.getId();
    }

    public Integer getParentChannelId() {
        return parentChannelId;
    }

    public boolean isSd() {
        // True when getSdPosition returns a non-null value; isHd applies the same test to the HD
        // position.
        return getSdPosition() != null;
    }

    public boolean isHd() {
        return getHdPosition() != null;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVantrixId(String vantrixId) {
        this.vantrixId = vantrixId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((broadcastRegion == null) ? 0 : broadcastRegion.hashCode());
        result = prime * result + ((broadcastRegionId == null) ? 0 : broadcastRegionId.hashCode());
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        // Hashes the network id rather than the Network object, matching the way equals compares
        // it.
        result = prime * result + ((getNetworkId() == null) ? 0 : getNetworkId().hashCode());
        result = prime * result + ((parentChannelId == null) ? 0 : parentChannelId.hashCode());
        result = prime * result + ((vantrixId == null) ? 0 : vantrixId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The parent's state is compared first; the instanceof check that follows guards the cast
        // below.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof Channel)) {
            return false;
        }
        Channel other = (Channel) obj;
        if (broadcastRegion == null) {
            if (other.broadcastRegion != null) {
                return false;
            }
        } else if (!broadcastRegion.equals(other.broadcastRegion)) {
            return false;
        }
        if (broadcastRegionId == null) {
            if (other.broadcastRegionId != null) {
                return false;
            }
        } else if (!broadcastRegionId.equals(other.broadcastRegionId)) {
            return false;
        }
        if (code == null) {
            if (other.code != null) {
                return false;
            }
        } else if (!code.equals(other.code)) {
            return false;
        }
        // Networks are compared by id only, so two distinct Network instances that share an id
        // count as equal.
        if (getNetworkId() == null) {
            if (other.getNetworkId() != null) {
                return false;
            }
        } else if (!getNetworkId().equals(other.getNetworkId())) {
            return false;
        }
        if (parentChannelId == null) {
            if (other.parentChannelId != null) {
                return false;
            }
        } else if (!parentChannelId.equals(other.parentChannelId)) {
            return false;
        }
        if (vantrixId == null) {
            if (other.vantrixId != null) {
                return false;
            }
        } else if (!vantrixId.equals(other.vantrixId)) {
            return false;
        }
        return true;
    }

    /**
     * A null argument is ignored instead of clearing the network, so once an id is set it can be
     * changed but never reset to null. A non-null id creates the Network on the first call and
     * overwrites its id on later calls.
     */
    public void setNetworkId(Long networkId) {
        if (networkId != null) {
            if (network == null) {
                network = new Network();
            }
            network.setId(networkId);
        }
    }
}
