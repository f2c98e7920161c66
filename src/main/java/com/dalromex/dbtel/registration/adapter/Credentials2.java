/*
 * Holds a snapshot of the registration form's text fields together with an acceptance flag.
 */
package com.dalromex.dbtel.registration.adapter;

class Credentials2
{
    public final String username;
    public final String password;
    public final String confirmPassword;
    public final String email;
    public boolean accepted;
    /**
     * Stays false until setAccepted is called, so an explicit refusal can be told apart from no
     * answer at all.
     */
    public boolean decided;
    final IdRegisterFragment owner;

    public Credentials2(IdRegisterFragment owner, String username, String password, String confirmPassword, String email)
    {
        super();
        this.owner = owner;
        this.username = username;
        this.password = password;
        this.confirmPassword = confirmPassword;
        this.email = email;
        accepted = false;
        decided = false;
    }

    public void setAccepted(boolean accepted)
    {
        this.accepted = accepted;
        decided = true;
    }
}
