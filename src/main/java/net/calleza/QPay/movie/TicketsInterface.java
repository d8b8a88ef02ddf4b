/*
 * Callbacks a ticket-list loader uses to report progress, the list and completion.
 */
package net.calleza.QPay.movie;

import java.util.ArrayList;

public interface TicketsInterface
{
    void getArrayList(ArrayList<MovieTickets> movieTickets);
    void progress();
    void complete();
}
