/*
 * Checks that a connection works by sending one HTTP request built from the operation's config and
 * the caller's connectionid input. On success it writes success=true and pushes the output. On any
 * failure it raises ConnectorException carrying the failure's message.
 */
package PriraTor;

public class TestConnection extends OperationBase implements DataReceiver
{
    private String connectionId;
    
    @Override
    public String getDescription()
    {
        // Builds the descriptor markup that lists the accepted inputs and the single success
        // output.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<rsb:info                      desc='Test the connection to Marketo.'>");
        buffer.append("<input name='Server'           desc='The server where the Elasticsearch REST service is located.' />");
        buffer.append("<input name='Port'             desc='The port used to connect to the Elasticsearch REST service.'/>");
        buffer.append("<input name='User'             desc='User used to authenticate to Elasticsearch REST service.'/>");
        buffer.append("<input name='Password'         desc='Password used to authenticate to Elasticsearch REST service.'/>");
        buffer.append("<output name='success'         desc='Whether the test was successful or not.' />");
        buffer.append("</rsb:info>");
        return buffer.toString();
    }

    @Override
    public void execute(ItemContext context) throws ConnectorException
    {
        initialize(context);

        // The connectionid input is read from the context passed in, not from item.
        HttpRequest client = new HttpRequest( config, context.getInput("connectionid"));
        client.setAuthorization(AbstractOperation.getAuthorization(config));
        
        try
        {
            client.send();
            //Populate output
            item.setOutput("success", "true");
            // Output is pushed only after send returns normally, so a failed test produces no
            // output row.
            item.pushOutput();
        }
        catch (Exception e)
        {
            // Any exception from sending or pushing output is replaced, and only its message is
            // passed on.
            throw new ConnectorException("Connection failed", e.getMessage());
        }
    }
}
