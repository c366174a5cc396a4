// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): the CMM
// constants interface; callers only implement it and use none of its members.
package com.oblato.util.comm.cmm;

public interface CmmConst {
}
