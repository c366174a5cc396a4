/* Stand-in for com.netaphor.snmp.TrapPDU: an SNMPv1 Trap PDU. */
package com.netaphor.snmp;

public class TrapPDU extends PDU {
    private final OID enterprise;
    private final IpAddress agentAddress;
    private final Integer32 genericTrapType;
    private final Integer32 specificTrapType;
    private final TimeTicks timestamp;

    public TrapPDU(OID enterprise, IpAddress agentAddress, Integer32 genericTrapType,
                   Integer32 specificTrapType, TimeTicks timestamp) {
        type = -92;
        this.enterprise = enterprise;
        this.agentAddress = agentAddress;
        this.genericTrapType = genericTrapType;
        this.specificTrapType = specificTrapType;
        this.timestamp = timestamp;
    }

    public OID getEnterprise() {
        return enterprise;
    }

    public IpAddress getAgentAddress() {
        return agentAddress;
    }

    public Integer32 getGenericTrapType() {
        return genericTrapType;
    }

    public Integer32 getSpecificTrapType() {
        return specificTrapType;
    }

    public TimeTicks getTimestamp() {
        return timestamp;
    }
}
