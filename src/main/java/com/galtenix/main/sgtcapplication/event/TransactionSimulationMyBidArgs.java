package com.galtenix.main.sgtcapplication.event;

/** A bid pushed by the trading socket, as raw JSON. */
public class TransactionSimulationMyBidArgs {
    private String jsonMsg;

    /**
     * Kept as unparsed text, so each receiver parses it itself.
     */
    public TransactionSimulationMyBidArgs(String jsonMsg) {
        this.jsonMsg = jsonMsg;
    }

    public String getJsonMsg() {
        return jsonMsg;
    }
}
