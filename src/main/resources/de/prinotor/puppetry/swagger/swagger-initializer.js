window.onload = function() {
  window.ui = SwaggerUIBundle({
    url: "/KoPS/openapi.json",
    dom_id: "#swagger-ui",
    presets: [SwaggerUIBundle.presets.apis, SwaggerUIStandalonePreset],
    layout: "StandaloneLayout"
  });
};
