package com.oblato.cpm.util.mpf;

/**
 * Protocol constants of the mpf socket, shared by mpfSocket and MpfException. Both use their
 * codes as literals, so no constant is declared yet.
 */
public interface mpfSocketConst
{
}
