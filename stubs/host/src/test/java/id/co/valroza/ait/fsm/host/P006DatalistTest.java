package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** 006_datalist: the delete row action (registered by 004 as its DeleteList) through the host's action kind. */
class P006DatalistTest {

    @Test
    void redirectsToThePageOfItsTypeWithTheLastKey() {
        assertEquals("REDIRECT\ncategory?id=k2&type=ct\n", Host.run("action", "DeleteTemporary", "k1,k2", "-PtipeDatalist=CT", "-Purl=list"));
        assertEquals("REDIRECT\nlist\n", Host.run("action", "DeleteTemporary", "k1", "-PtipeDatalist=ct", "-Purl=list"));
        assertEquals("REDIRECT\nlist\n", Host.run("action", "DeleteTemporary", "-PtipeDatalist=WO", "-Purl=list"));
    }
}
